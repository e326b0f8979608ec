/*
 * Finishes a QQ login started by TencentHelper.login. On success it saves the access token, expiry
 * and openid to the private "data" preferences, then delivers null to the caller's callback. Error
 * and cancel leave the callback uncalled.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.galnovio.wonderfie.util.MessageCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

final class TencentLoginListener implements IUiListener {

    private final TencentHelper helper;
    private final Activity activity;
    private final MessageCallback callback;

    TencentLoginListener(TencentHelper tencentHelper, Activity activity, MessageCallback callback) {
        this.helper = tencentHelper;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onError(UiError arg0) {

    }

    @Override
    public void onCancel() {
        // Like errors, a cancel delivers nothing: the callback stands for a completed login.
    }

    @Override
    public void onComplete(Object o) {
        // The SDK's completion object must be a JSONObject, or the cast throws ClassCastException.
        JSONObject response = (JSONObject) o;

        SharedPreferences m_preferences = activity.getSharedPreferences(
                "data", Context.MODE_PRIVATE);

        Editor edit = m_preferences.edit();

        // 登录响应数据包含 access_token、expires_in、openid 等字段
        edit.putString("QQ_Token", response.optString("access_token"));
        // optString returns an empty string for a missing key, so an absent field overwrites the
        // stored value with an empty one.
        edit.putString("QQ_Expires", response.optString("expires_in"));
        edit.putString("QQ_OpenId", response.optString("openid"));

        // commit writes synchronously, so the stored values are already saved when the callback
        // runs.
        edit.commit();

        callback.deliver(null);
    }
}
