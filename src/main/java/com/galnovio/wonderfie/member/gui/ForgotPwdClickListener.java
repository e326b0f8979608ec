/*
 * Handles taps on the forgot-password submit button, and the button's role depends on the
 * activity's resetDone flag, which is read on every tap. While the flag is false, a non-empty
 * email becomes a LoadRequest with forced reload and caching on, sent through
 * AccountRequestHandler with a ForgotPwdCallback. Once the flag is true, the same tap closes the
 * screen.
 */
package com.galnovio.wonderfie.member.gui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.member.auth.AccountRequestHandler;

final class ForgotPwdClickListener implements View.OnClickListener {

    final MemberForgotPwdActivity activity;
    final EditText emailInput;

    ForgotPwdClickListener(MemberForgotPwdActivity activity, EditText emailInput) {
        this.activity = activity;
        this.emailInput = emailInput;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.resetDone) {
            String email = emailInput.getText().toString();
            // An empty field does nothing at all: no request is sent and no message is shown.
            if (!TextUtils.isEmpty(email)) {
                LoadRequest request = new LoadRequest(email);
                request.setForceReload(true);
                request.setUseCache(true);

                AccountRequestHandler handler = new AccountRequestHandler(activity);
                // forgot-password request
                handler.load(2014122501, request, new ForgotPwdCallback(activity, email));
            }
        } else {
            activity.finish();
        }
    }
}
