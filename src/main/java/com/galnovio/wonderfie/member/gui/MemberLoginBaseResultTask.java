/*
 * Handles a delivered login result on the UI thread. A null message does nothing, a failed
 * LoadResult in message.obj shows its message through showLoginError, and a success calls
 * refreshCurrentUser.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.galnovio.wonderfie.async.LoadResult;

final class MemberLoginBaseResultTask implements Runnable {
    final MemberLoginBaseMessageHandler handler;
    final Message message;

    MemberLoginBaseResultTask(MemberLoginBaseMessageHandler memberloginbasemessagehandler, Message result) {
        handler = memberloginbasemessagehandler;
        message = result;
    }

    @Override
    public final void run() {
        if (message != null) {
            LoadResult result;
            result = (LoadResult) message.obj;
            if (result.isFailed()) {
                MemberLoginBaseActivity.showLoginError(result.getMessage());
            } else {
                MemberLoginBaseActivity.refreshCurrentUser();
            }
        }
    }
}
