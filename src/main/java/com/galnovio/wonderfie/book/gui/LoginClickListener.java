/*
 * Shows the hosting activity's login prompt, then calls showMessageRes with the login string. The
 * cast only succeeds if the activity is a MemberLoginBaseActivity.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfiebook.R;

final class LoginClickListener implements View.OnClickListener {
    final MyBookFragment fragment;

    LoginClickListener(MyBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((MemberLoginBaseActivity) fragment.getActivity()).showLoginPrompt();
        fragment.showMessageRes(R.string.ga_member_login);
    }
}
