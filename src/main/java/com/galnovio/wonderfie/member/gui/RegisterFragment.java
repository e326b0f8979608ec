/*
 * Sets up the email registration form. It binds the name, password and email inputs, the agreement
 * checkbox and the submit button, and turns the agreement link into an AgreementSpan.
 * RegisterClickListener reads the input and checkbox fields directly, so onActivityCreated must
 * run before the button is used.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfiemember.R;

public final class RegisterFragment extends BaseFragment {
    private TextView agreementText;
    CheckBox agreeCheckBox;
    EditText emailInput;
    EditText nameInput;
    EditText passwordInput;
    private Button registerButton;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.nameInput = (EditText) getView().findViewById(R.id.name_input);
        this.passwordInput = (EditText) getView().findViewById(R.id.password_input);
        this.emailInput = (EditText) getView().findViewById(R.id.email_input);
        this.agreeCheckBox = (CheckBox) getView().findViewById(R.id.agree_checkbox);
        this.registerButton = (Button) getView().findViewById(R.id.submit_button);
        this.agreementText = (TextView) getView().findViewById(R.id.agreement_text);
        // Wraps the agreement name in an anchor with an empty href and underline tags, inside 《 》
        // brackets, after the agree prefix; Html.fromHtml turns the anchor into a URLSpan.
        String agreementUrl = getString(R.string.wf_member_register_agree) + "《<a href=\"\"><u>" + getString(R.string.wf_member_register_agreement) + "</u></a>》";
        this.agreementText.setText(Html.fromHtml(agreementUrl));
        this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = this.agreementText.getText();
        // Each URLSpan is replaced by an AgreementSpan over the same range, so a tap opens the
        // privacy screen. If the text is not Spannable, the parsed HTML is kept as set.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) this.agreementText.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                // Offsets taken from the original match the copy because both hold the same
                // characters.
                style.setSpan(new AgreementSpan(this, (byte) 0), sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.agreementText.setText(style);
        }
        this.registerButton.setOnClickListener(new RegisterClickListener(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Fields are cleared only when the activity is gone or finishing; otherwise the views are
        // kept.
        if (getActivity() == null || getActivity().isFinishing()) {
            this.nameInput = null;
            this.passwordInput = null;
            this.emailInput = null;
            this.agreeCheckBox = null;
            this.registerButton = null;
            this.agreementText = null;
        }
    }
}
