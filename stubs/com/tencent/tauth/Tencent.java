/*
 * Stand-in for the Tencent (QQ) SDK entry point. One instance per app id keeps the session, as the
 * SDK does. login() signs in with the account of com.tencent.tauth.AuthActivity (null cancels);
 * shares go to the QQ app (com.tencent.mobileqq) when it is installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one session per app id; login fills the token and sets expiresAt from expires_in seconds
 * (7200 gives two hours), which isSessionValid checks.
 */
public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();

    private final QQToken token;
    private long expiresAt;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isSessionValid() {
        return token.getAccount() != null && System.currentTimeMillis() < expiresAt;
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getAccount() == null ? null : token.getAccount().optString("openid");
    }

    /**
     * Unlike the QQ SDK, which asks the user to authorize in QQ or a web page, this stub shows
     * nothing: it takes AuthActivity.account at call time and answers later on the main thread.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject account = AuthActivity.account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onCancel();
                    return;
                }
                token.setAccount(account);
                expiresAt = System.currentTimeMillis() + account.optLong("expires_in") * 1000L;
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("openid", account.optString("openid"));
                    response.put("access_token", account.optString("access_token"));
                    response.put("expires_in", account.optString("expires_in"));
                } catch (org.json.JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                    return;
                }
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /** Hands a QQ app result (its extras carry the JSON answer under "key_response") to the listener. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        String response = data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (org.json.JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQQ", params, listener, 10103);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQzone", params, listener, 10104);
    }

    private void share(Activity activity, String action, Bundle params, IUiListener listener, int requestCode) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("action", action);
        intent.putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }
}
