package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class MemberLoginBaseLogoutHandler implements MessageCallback {
    final MemberLoginBaseActivity activity;

    MemberLoginBaseLogoutHandler(MemberLoginBaseActivity memberloginbaseactivity) {
        activity = memberloginbaseactivity;
    }

    /**
     * The message content is ignored; any delivery goes on with the login on the UI thread.
     */
    @Override
    public final void deliver(Message message) {
        activity.runOnUiThread(new MemberLoginBaseLogoutTask(this));
    }
}
