package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class MemberLoginBaseRefreshHandler implements MessageCallback {
    final MemberLoginBaseActivity activity;

    MemberLoginBaseRefreshHandler(MemberLoginBaseActivity memberloginbaseactivity) {
        activity = memberloginbaseactivity;
    }

    @Override
    public final void deliver(Message message) {
        // The message is ignored; every delivery logs the account out.
        activity.logoutAccount();
    }
}
