/*
 * Runs a two-step registration by mobile number inside one container. The first child shows at
 * start; the code-entry child is added only after a code is sent. The click listeners read the
 * fields here directly. SendCodeCallback slides the code step in and starts the countdown thread,
 * and handleKeyBack slides it back out. onActivityCreated must run before any of them, since it
 * fills every view field.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfiemember.R;

public final class MobileRegisterFragment extends BaseFragment {
    private TextView agreementText;
    EditText nameInput;
    EditText mobileInput;
    EditText smsCodeInput;
    private Button submitButton;
    Button sendCodeButton;
    Button resendCodeButton;
    TextView sentHintText;
    private Handler handler;
    FrameLayout formContainer;
    View firstView;
    View secondView;
    /**
     * Holds a thread only while a countdown is running. CountdownRunnable sets it back to null
     * when it exits, and SendCodeCallback starts a new thread only while it is null.
     */
    Thread countdownThread;
    /**
     * Stores the time the last code was sent; the running countdown rereads it on each pass, so
     * moving it forward restarts the 60-second window.
     */
    long countdownStartMillis;

    /**
     * Renders the agreement text as HTML, then swaps each parsed link span for a
     * MobileAgreementSpan at the same offsets, so a tap opens the privacy screen instead of
     * following the empty href.
     */
    private void setupAgreementText() {
        String agreementUrl = getString(R.string.wf_member_register_agree_auto, "<a href=\"\"><u>" + getString(R.string.wf_member_register_agreement) + "</u></a>");
        this.agreementText.setText(Html.fromHtml(agreementUrl));
        this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = this.agreementText.getText();
        // If the text is not Spannable, nothing is replaced and the parsed HTML stays as set.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) this.agreementText.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Strips all spans from the copy, underline included, since the ClickableSpan draws
            // its own.
            style.clearSpans();
            for (URLSpan url : urls) {
                style.setSpan(new MobileAgreementSpan(this, (byte) 0), sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.agreementText.setText(style);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_mobile_register;
    }

    /**
     * A true result means the key was consumed here.
     */
    public final boolean handleKeyBack(int keyCode) {
        // Back is consumed only while the code step is attached; otherwise
        // false lets the host handle it.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.secondView.getParent() == null) {
            return false;
        }
        // Both steps being attached means a slide is still animating, so back is consumed and
        // nothing else changes until a listener removes one view.
        if (this.firstView.getParent() != null) {
            return true;
        }
        // Index 0 puts the first step underneath the code step, which then slides out over it and
        // is removed by HideSecondViewListener.
        this.formContainer.addView(this.firstView, 0);
        if (getActivity() != null) {
            Animation rightOut = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);
            rightOut.setAnimationListener(new HideSecondViewListener(this));
            this.secondView.setAnimation(rightOut);
        }
        return true;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.handler = new Handler();
        this.formContainer = (FrameLayout) getView().findViewById(R.id.form_container);
        // Depends on the layout order: child 0 is the first step and child 1 the code step.
        this.firstView = this.formContainer.getChildAt(0);
        this.secondView = this.formContainer.getChildAt(1);
        this.nameInput = (EditText) getView().findViewById(R.id.name_input);
        this.mobileInput = (EditText) getView().findViewById(R.id.mobile_input);
        this.smsCodeInput = (EditText) getView().findViewById(R.id.sms_code_input);
        this.submitButton = (Button) getView().findViewById(R.id.submit_button);
        this.sendCodeButton = (Button) getView().findViewById(R.id.send_code_button);
        this.resendCodeButton = (Button) getView().findViewById(R.id.resend_code_button);
        this.agreementText = (TextView) getView().findViewById(R.id.agreement_text);
        this.sentHintText = (TextView) getView().findViewById(R.id.code_sent_text);
        setupAgreementText();
        this.submitButton.setOnClickListener(new SubmitClickListener(this));
        this.sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
        this.resendCodeButton.setOnClickListener(new ResendCodeClickListener(this));
        // Detaching the code step here makes handleKeyBack return false and lets SendCodeCallback
        // add it on the first successful send.
        this.formContainer.removeView(this.secondView);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // References are dropped only when no activity remains or it is finishing; otherwise every
        // field keeps its view.
        if (getActivity() == null || getActivity().isFinishing()) {
            this.nameInput = null;
            this.mobileInput = null;
            this.submitButton = null;
            this.agreementText = null;
        }
    }
}
