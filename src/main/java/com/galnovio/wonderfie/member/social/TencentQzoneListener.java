/*
 * Builds a new Message for each completion, with the SDK's result object as obj. It adds a Bundle
 * holding the openid read from the Tencent instance given at construction, then delivers it.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Hands the QQ user info (Message.obj) and the session's openid (data "openid") to the callback;
 * errors and cancels report nothing.
 */
final class TencentQzoneListener implements IUiListener {

    private final TencentHelper helper;
    private final Activity activity;
    private final MessageCallback callback;
    private final Tencent tencent;

    TencentQzoneListener(TencentHelper tencentHelper, Activity activity, MessageCallback callback, Tencent tencent) {
        this.helper = tencentHelper;
        this.activity = activity;
        this.callback = callback;
        this.tencent = tencent;
    }

    @Override
    public void onError(UiError arg0) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object arg0) {
        Message message = new Message();
        message.obj = arg0;
        Bundle data = new Bundle();
        // The openid is read when the call completes, so it reflects that Tencent instance's
        // session at that moment.
        data.putString("openid", tencent.getOpenId());
        message.setData(data);
        // callback must not be null; it is called without a check.
        callback.deliver(message);
    }
}
