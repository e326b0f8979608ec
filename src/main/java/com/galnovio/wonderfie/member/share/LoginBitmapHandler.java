package com.galnovio.wonderfie.member.share;

import android.graphics.Bitmap;
import android.os.Message;

import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Passes the Bitmap in msg.obj to shareImage. obj must be a Bitmap or null, or the cast throws.
 */
final class LoginBitmapHandler implements MessageCallback {

    final MemberLoginBaseActivity activity;

    LoginBitmapHandler(MemberLoginBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deliver(Message msg) {
        this.activity.shareImage((Bitmap) msg.obj);
    }
}
