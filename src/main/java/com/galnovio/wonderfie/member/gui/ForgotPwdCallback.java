package com.galnovio.wonderfie.member.gui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfiemember.R;

final class ForgotPwdCallback implements LoadCallback {
    final String email;
    final MemberForgotPwdActivity activity;

    ForgotPwdCallback(MemberForgotPwdActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // A true isFailed() only shows the returned message, and the form stays as it is.
        if (result.isFailed()) {
            ActionDialog actionDialog = new ActionDialog(this.activity);
            actionDialog.setMessage(MemberAvatar.getLocalizedString(result.getMessage()));
            actionDialog.setSecondaryButton(17039370, null);
            actionDialog.show();
            return;
        }
        // Otherwise the form is hidden and the success text shown with
        // the email inserted. The button is relabelled to go back.
        this.activity.markResetDone();
        this.activity.findViewById(R.id.forgot_pwd_form).setVisibility(View.GONE);
        TextView successText = (TextView) this.activity.findViewById(R.id.forgot_pwd_success_text);
        successText.setVisibility(View.VISIBLE);
        successText.setText(this.activity.getString(R.string.wf_member_forgot_pwd_succeed, this.email));
        ((Button) this.activity.findViewById(R.id.forgot_pwd_button)).setText(R.string.wf_basic_back);
    }
}
