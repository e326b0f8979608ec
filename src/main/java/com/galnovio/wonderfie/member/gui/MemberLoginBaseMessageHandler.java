/*
 * Clears the activity's login prompt on the delivering thread. It then passes the login result to
 * MemberLoginBaseResultTask on the UI thread, which shows an error or refreshes the current user.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class MemberLoginBaseMessageHandler implements MessageCallback {
    final MemberLoginBaseActivity activity;

    MemberLoginBaseMessageHandler(MemberLoginBaseActivity memberloginbaseactivity) {
        activity = memberloginbaseactivity;
    }

    @Override
    public final void deliver(Message result) {
        activity.clearLoginPrompt();
        activity.runOnUiThread(new MemberLoginBaseResultTask(this, result));
    }
}
