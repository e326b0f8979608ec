/*
 * Validates the change-password dialog when OK is pressed and, if the input passes, sends the old
 * and new passwords through the fragment's AccountRequestHandler. It holds the dialog's inputs,
 * error text, progress bar and the dialog itself, so PasswordChangeCallback can hide the progress,
 * show a server error or dismiss.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.dialog.ActionCallback;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfiemember.R;

final class PasswordChangeListener implements ActionCallback {
    PasswordChangeListener(MemberProfileFragment fragment, EditText oldInput, EditText newInput, EditText confirmInput, TextView errorText, ProgressBar progressBar, ActionDialog dialog) {
        this.fragment = fragment;
        oldPasswordInput = oldInput;
        newPasswordInput = newInput;
        this.confirmInput = confirmInput;
        this.errorText = errorText;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }

    final MemberProfileFragment fragment;
    final EditText oldPasswordInput;
    final EditText newPasswordInput;
    final EditText confirmInput;
    final TextView errorText;
    final ProgressBar progressBar;
    final ActionDialog dialog;

    @Override
    public void onClicked() {
        String oldPass;
        String newPass;
        String confirm;
        oldPass = oldPasswordInput.getText().toString();
        newPass = newPasswordInput.getText().toString();
        confirm = confirmInput.getText().toString();

        // 验证输入
        if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirm)) {
            // Any empty field returns without a message, leaving the dialog as it was.
            return;
        }

        // Checks run in order: a mismatch between new and confirm first, then new equal to old.
        // Each shows its own error and sends nothing.
        if (!newPass.equals(confirm)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.wf_member_pwd_mismatch);

        } else if (oldPass.equals(newPass)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.wf_member_pwd_same_error);

        } else {
            fragment.showMessageRes(R.string.ga_member_profile_changepwd);

            // Progress shows and any earlier error hides while the request is pending;
            // PasswordChangeCallback reverses this on failure.
            progressBar.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);

            // 先访问api
            Bundle passwordData = new Bundle();
            // The Bundle carries only the old and new passwords; the confirm value is used only
            // for the match check above.
            passwordData.putString("old", oldPass);
            passwordData.putString("newpwd", newPass);
            LoadRequest passwordRequest = new LoadRequest(passwordData);
            passwordRequest.setForceReload(true);
            fragment.getMemberRequest().load(2014111804, passwordRequest, new PasswordChangeCallback(this));
        }
    }

}
