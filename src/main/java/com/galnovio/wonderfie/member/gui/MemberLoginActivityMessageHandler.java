/*
 * Receives a login-result message on whatever thread delivers it. It hands the message to
 * MemberLoginActivityResultTask on the activity's UI thread, which reads the result and updates
 * the screen.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class MemberLoginActivityMessageHandler implements MessageCallback {
    final MemberLoginActivity activity;

    MemberLoginActivityMessageHandler(MemberLoginActivity memberloginactivity) {
        activity = memberloginactivity;
    }

    @Override
    public final void deliver(Message message) {
        activity.runOnUiThread(new MemberLoginActivityResultTask(this, message));
    }
}
