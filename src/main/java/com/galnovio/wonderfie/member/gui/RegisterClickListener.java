/*
 * Checks the email registration form on a button press and, when it passes, sends one registration
 * request through AccountRequestHandler, whose reply RegisterCallback handles.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galnovio.wonderfie.member.auth.AccountRequestHandler;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfiemember.R;

final class RegisterClickListener implements View.OnClickListener {
    final RegisterFragment fragment;

    RegisterClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The agreement box is checked before any field. If it is unticked, a short toast appears
        // and nothing is sent.
        if (this.fragment.agreeCheckBox.isChecked()) {
            String name = this.fragment.nameInput.getText().toString();
            String password = this.fragment.passwordInput.getText().toString();
            String email = this.fragment.emailInput.getText().toString();
            // Any empty field ends the click silently, with no toast or message. Whitespace-only
            // input counts as non-empty and is sent.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(email)) {
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("passwd", password);
                bundle.putString("email", email);
                // The request carries the keys name, passwd and email. Forced reload, cache use
                // and the loading string as its key are set before it is handed off.
                LoadRequest request = new LoadRequest(bundle);
                request.setForceReload(true);
                request.setUseCache(true);
                request.setKey(this.fragment.getString(R.string.wf_basic_loading));
                new AccountRequestHandler(this.fragment.getActivity()).load(2014111802, request, new RegisterCallback(this.fragment));
            }
        } else {
            Toast.makeText(this.fragment.getActivity(), R.string.wf_member_register_disagree, Toast.LENGTH_SHORT).show();
        }
    }
}
