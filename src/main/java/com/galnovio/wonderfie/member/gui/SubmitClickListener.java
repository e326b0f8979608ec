/*
 * Sends the final mobile registration when submit is pressed: name, mobile and SMS code go to
 * SmsRequestHandler, and MobileRegisterCallback handles the reply.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galnovio.wonderfie.member.auth.SmsRequestHandler;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfiemember.R;

final class SubmitClickListener implements View.OnClickListener {
    final MobileRegisterFragment fragment;

    SubmitClickListener(MobileRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String name = this.fragment.nameInput.getText().toString();
        String mobile = this.fragment.mobileInput.getText().toString();
        String smsCode = this.fragment.smsCodeInput.getText().toString();
        // The code must be exactly 6 characters; for example, "12345" or "1234567" ends the click
        // with nothing sent or shown.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(smsCode) && smsCode.length() == 6) {
            Bundle args = new Bundle();
            args.putString("name", name);
            args.putString("smscode", smsCode);
            args.putString("mobile", mobile);
            LoadRequest req = new LoadRequest(args);
            req.setForceReload(true);
            req.setUseCache(true);
            // Sets the loading string as the request key, as in the email registration request.
            req.setKey(this.fragment.getString(R.string.wf_basic_loading));
            new SmsRequestHandler(this.fragment.getActivity()).load(2015112604, req, new MobileRegisterCallback(this.fragment));
        }
    }
}
