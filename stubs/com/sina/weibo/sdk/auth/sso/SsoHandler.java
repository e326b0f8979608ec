/*
 * Stand-in for the Weibo SDK's single sign-on. authorize() signs in with {@link #account}, what
 * the person signing in gives the Weibo app (uid, access_token, expires_in in seconds), and hands
 * it to the listener on the main thread; while it is null the person cancels.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    /** What the next sign-in returns; null cancels it. */
    public static Bundle account;

    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        final Bundle values = account == null ? null : new Bundle(account);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (values == null) {
                    SsoHandler.this.listener.onCancel();
                } else {
                    SsoHandler.this.listener.onComplete(values);
                }
            }
        });
    }

    /** The stand-in answers authorize() itself, so no activity result belongs to it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (data != null && listener != null && resultCode == Activity.RESULT_OK && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        }
    }
}
