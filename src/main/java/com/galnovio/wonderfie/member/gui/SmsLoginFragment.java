/*
 * Lets a member log in with a mobile number and a six-character SMS code. The send-code button
 * requests a code through SmsRequestHandler and SendCodeCallback2, which may start a
 * CountdownRunnable2 thread. The login button submits the number and code with
 * LoginResultCallback, which on success calls finishWithResult. The package-private sendCodeButton
 * and countdownThread fields are shared with those helpers, and the views must be bound in
 * onActivityCreated before any click arrives.
 */
package com.galnovio.wonderfie.member.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.auth.SmsRequestHandler;
import com.galnovio.wonderfiemember.R;

public final class SmsLoginFragment extends BaseFragment implements View.OnClickListener {

    // UI elements.
    private EditText mobileEdit, smsCodeEdit;
    /**
     * SendCodeCallback2 and the countdown runnables read and write this button, switching its
     * enabled state and label.
     */
    Button sendCodeButton;
    /**
     * Non-null while a countdown thread runs: SendCodeCallback2 sets and starts it only when it is
     * null, and CountdownRunnable2 sets it back to null as its last step.
     */
    Thread countdownThread;

    public SmsLoginFragment() {}

    @Override
    protected final int getLayoutId() {
        return R.layout.sms_login_fragment;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mobileEdit = (EditText) getView().findViewById(R.id.mobile);
        smsCodeEdit = (EditText) getView().findViewById(R.id.verify_code);
        sendCodeButton = (Button) getView().findViewById(R.id.send_code);

        // Prefills the number with the system member id when one exists and puts the cursor after
        // its last character.
        String mobile = MemberManager.getInstance().getSystemMemberId();
        if (!TextUtils.isEmpty(mobile)) {
            mobileEdit.setText(mobile);
            mobileEdit.setSelection(mobile.length());
        }

        getView().findViewById(R.id.send_code).setOnClickListener(this);
        getView().findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 14118 with RESULT_OK closes this screen as well, passing RESULT_OK
        // on to the host activity.
        if (requestCode == 14118 && resultCode == Activity.RESULT_OK) {
            finishWithResult();
        }
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_login) {
            login();
        } else if (viewId == R.id.send_code) {
            sendVerificationCode();
        }
    }

    /**
     * Sends verification code to user's mobile phone.
     */
    private void sendVerificationCode() {
        String mobile = mobileEdit.getText().toString();
        // An empty number does nothing. Otherwise the button is disabled and shows the sending
        // label before the request goes out, so it cannot be tapped again while waiting.
        if (!TextUtils.isEmpty(mobile)) {
            Bundle data = new Bundle();
            data.putString("mobile", mobile);
            LoadRequest request = new LoadRequest(data);
            request.setForceReload(true);
            request.setUseCache(true);

            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(R.string.wf_verify_code_sending);

            if (getActivity() != null) {
                new SmsRequestHandler(getActivity()).load(
                        2015112601, request, new SendCodeCallback2(this));
            }
        }
    }

    /**
     * Logins.
     */
    private void login() {
        String mobile = mobileEdit.getText().toString(), smsCode = smsCodeEdit.getText().toString();
        // The code must be exactly six characters; for example, a five-character code makes the
        // tap do nothing, with no message shown.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(smsCode) && smsCode.length() == 6) {
            Bundle data = new Bundle();
            data.putString("mobile", mobile);
            data.putString("smscode", smsCode);
            LoadRequest request = new LoadRequest(data);
            request.setForceReload(true);
            request.setUseCache(true);
            if (getActivity() != null) {
                new SmsRequestHandler(getActivity()).load(
                        2015112603, request, new LoginResultCallback(this));
            }
        }
    }

    /**
     * Invokes on login completed.
     */
    final void finishWithResult() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The edit-text references are dropped only when the host activity is finishing.
        if (getActivity() != null && getActivity().isFinishing()) {
            mobileEdit = null;
            smsCodeEdit = null;
        }
    }
}
