/*
 * Sends a fresh verification code to the typed mobile number when the resend button is pressed,
 * using the same request id and callback as the first send.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galnovio.wonderfie.member.auth.SmsRequestHandler;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfiemember.R;

final class ResendCodeClickListener implements View.OnClickListener {
    final MobileRegisterFragment fragment;

    ResendCodeClickListener(MobileRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String mobile = this.fragment.mobileInput.getText().toString();
        // Both name and mobile must be non-empty, though only the mobile goes into the request;
        // otherwise the click does nothing.
        if (!TextUtils.isEmpty(this.fragment.nameInput.getText().toString()) && !TextUtils.isEmpty(mobile)) {
            Bundle args = new Bundle();
            args.putString("mobile", mobile);
            LoadRequest req = new LoadRequest(args);
            req.setForceReload(true);
            req.setUseCache(true);
            // Both buttons stay disabled until SendCodeCallback runs, which blocks another request
            // while this one is pending.
            this.fragment.sendCodeButton.setEnabled(false);
            this.fragment.resendCodeButton.setEnabled(false);
            this.fragment.resendCodeButton.setText(R.string.wf_verify_code_sending);
            new SmsRequestHandler(this.fragment.getActivity()).load(2015112602, req, new SendCodeCallback(this.fragment, mobile));
        }
    }
}
