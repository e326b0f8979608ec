package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class MemberLoginBaseFacebookLogoutHandler implements MessageCallback {
    final MemberLoginBaseActivity activity;

    MemberLoginBaseFacebookLogoutHandler(MemberLoginBaseActivity memberloginbaseactivity) {
        activity = memberloginbaseactivity;
    }

    @Override
    public final void deliver(Message message) {
        // The message is ignored; every delivery logs the account out.
        activity.logoutAccount();
    }
}
