/*
 * Calls ensureLoggedIn on the activity for every delivery, ignoring the message contents, even a
 * null message.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class MemberLoginBaseErrorHandler implements MessageCallback {
    final MemberLoginBaseActivity activity;

    MemberLoginBaseErrorHandler(MemberLoginBaseActivity memberloginbaseactivity) {
        activity = memberloginbaseactivity;
    }

    @Override
    public final void deliver(Message message) {
        activity.ensureLoggedIn();
    }
}
