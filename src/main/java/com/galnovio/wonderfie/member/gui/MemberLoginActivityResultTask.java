/*
 * Runs on the UI thread and reacts to a delivered login message. A null message is ignored. A
 * failed LoadResult in message.obj shows its message through showLoginError, and any other result
 * calls finishWithResult on the handler's activity.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.galnovio.wonderfie.async.LoadResult;

final class MemberLoginActivityResultTask implements Runnable {
    final MemberLoginActivityMessageHandler handler;
    final Message message;

    MemberLoginActivityResultTask(MemberLoginActivityMessageHandler memberloginactivityhandler, Message loginResult) {
        handler = memberloginactivityhandler;
        message = loginResult;
    }

    @Override
    public final void run() {
        if (message != null) {
            LoadResult result;
            result = (LoadResult) message.obj;
            if (result.isFailed()) {
                MemberLoginBaseActivity.showLoginError(result.getMessage());
            } else {
                handler.activity.finishWithResult();
            }
        }
    }
}
