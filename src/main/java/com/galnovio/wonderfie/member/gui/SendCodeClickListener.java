/*
 * Requests the first verification code for the typed mobile number through SmsRequestHandler and
 * hands the reply to SendCodeCallback.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galnovio.wonderfie.member.auth.SmsRequestHandler;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfiemember.R;

final class SendCodeClickListener implements View.OnClickListener {
    final MobileRegisterFragment fragment;

    SendCodeClickListener(MobileRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String mobile = this.fragment.mobileInput.getText().toString();
        // Requires a name as well as a mobile, though only the mobile is sent; if either is empty,
        // the press is ignored without feedback.
        if (!TextUtils.isEmpty(this.fragment.nameInput.getText().toString()) && !TextUtils.isEmpty(mobile)) {
            Bundle args = new Bundle();
            args.putString("mobile", mobile);
            LoadRequest req = new LoadRequest(args);
            req.setForceReload(true);
            req.setUseCache(true);
            // Disabling both buttons and showing the sending label prevents a duplicate request
            // until the callback turns them back on.
            this.fragment.sendCodeButton.setEnabled(false);
            this.fragment.resendCodeButton.setEnabled(false);
            this.fragment.resendCodeButton.setText(R.string.wf_verify_code_sending);
            new SmsRequestHandler(this.fragment.getActivity()).load(2015112602, req, new SendCodeCallback(this.fragment, mobile));
        }
    }
}
