package com.galnovio.wonderfie.member.social;

import android.app.Activity;

import com.galnovio.wonderfie.util.MessageCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Every outcome is ignored, so a share using this listener reports nothing back and the stored
 * callback is never called.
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
    }
}
