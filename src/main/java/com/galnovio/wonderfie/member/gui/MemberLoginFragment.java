/*
 * Email and password login screen. It prefills the email field with the stored member id, sends
 * the credentials through AccountRequestHandler, and closes its host activity with RESULT_OK once
 * a login succeeds. A successful registration started from here ends the same way through
 * onActivityResult, and forgot-password opens its own screen with the typed email.
 */
package com.galnovio.wonderfie.member.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.auth.AccountRequestHandler;
import com.galnovio.wonderfiemember.R;

public final class MemberLoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText emailField, passwordField;

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        emailField = (EditText) getView().findViewById(R.id.login_edt_email);
        passwordField = (EditText) getView().findViewById(R.id.login_edt_password);
        // A stored member id is put in the email field with the cursor at its end; an empty or
        // null id leaves the field as the layout has it.
        String username = MemberManager.getInstance().getSystemMemberId();
        if (!TextUtils.isEmpty(username)) {
            emailField.setText(username);
            emailField.setSelection(username.length());
        }
        getView().findViewById(R.id.login_btn_create_account).setOnClickListener(this);
        getView().findViewById(R.id.login_btn_login).setOnClickListener(this);
        getView().findViewById(R.id.login_btn_forgot_password).setOnClickListener(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.m_fragment_login;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 14118 (the registration started in onClick) returning RESULT_OK finishes
        // the screen; a cancelled registration leaves the user on the form.
        if (requestCode == 14118 && resultCode == Activity.RESULT_OK) {
            finishWithResult();
        }
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.login_btn_login) {
            String username = emailField.getText().toString();
            String password = passwordField.getText().toString();

            // If either field is empty, the tap does nothing and shows no message.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                Bundle loadBundle = new Bundle();
                loadBundle.putString("userid", username);
                loadBundle.putString("passwd", password);
                LoadRequest loadRequest = new LoadRequest(loadBundle);
                loadRequest.setForceReload(true);
                loadRequest.setUseCache(true);

                // A detached fragment has no activity to build the handler with, so the request is
                // skipped. Otherwise 2014111801 is the request id, and MemberLoginFragmentCallback
                // receives the result.
                if (getActivity() != null) {
                    new AccountRequestHandler(getActivity()).load(2014111801, loadRequest, new MemberLoginFragmentCallback(this));
                }
            }
        } else if (viewId == R.id.login_btn_forgot_password) {
            // The typed email, possibly empty, is passed as the extra "userId".
            Bundle extras = new Bundle();
            extras.putString("userId", emailField.getText().toString());
            ActivityState state = new ActivityState();
            state.setExtras(extras);
            startActivity(state, MemberForgotPwdActivity.class);
        } else if (viewId == R.id.login_btn_create_account) {
            String className = MemberRegisterActivity.class.getName();
            Intent intent = new Intent();
            intent.setClassName(getActivity(), className);
            startActivityForResult(intent, 14118);
        }
    }

    /**
     * Package-private so that MemberLoginFragmentCallback can call it; it does nothing once the
     * fragment has no activity.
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
        // The field references are dropped only when the host activity itself is finishing.
        if (getActivity() != null && getActivity().isFinishing()) {
            emailField = null;
            passwordField = null;
        }
    }
}
