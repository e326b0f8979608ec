/*
 * Forgot-password screen: it pre-fills the email field from the launching intent's "userId" extra
 * and hands the field to ForgotPwdClickListener. That listener reads resetDone, and markResetDone
 * flips it so the next tap closes the screen.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiemember.MemberIds;
import com.galnovio.wonderfiemember.MemberLayouts;
import com.galnovio.wonderfiemember.R;

public class MemberForgotPwdActivity extends BaseActivity {

    boolean resetDone = false;

    void markResetDone() {
        resetDone = true;
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_member_forgotpwd);
    }

    @Override
    protected final int getLayoutId() {
        return MemberLayouts.forgotPwd;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.wf_member_pwd_forgot);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        EditText emailEdit = (EditText) findViewById(MemberIds.userIdInput);
        Bundle bundle = getIntent().getExtras();
        // getExtras() is dereferenced directly, so the screen expects to be started with an extras
        // bundle.
        String email = bundle.getString("userId");
        if (! TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
            // Puts the cursor after the pre-filled text, e.g. at index 5 for a five-character id.
            emailEdit.setSelection(email.length());
        }
        findViewById(MemberIds.submitButton).setOnClickListener(new ForgotPwdClickListener(this, emailEdit));
    }
}
