/*
 * Forwards a message's payload to the login activity's shareLink; msg.obj must be a Bundle or
 * null, or the cast throws before anything is shared.
 */
package com.galnovio.wonderfie.member.share;

import android.os.Bundle;
import android.os.Message;

import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.util.MessageCallback;

final class LoginBundleHandler implements MessageCallback {
    final MemberLoginBaseActivity activity;

    LoginBundleHandler(MemberLoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deliver(Message msg) {
        this.activity.shareLink((Bundle) msg.obj);
    }
}
