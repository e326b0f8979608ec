/*
 * Handles the Weibo SDK's authorization outcome. A valid token is saved to the "data" preferences
 * under the same keys that WeiboLogin.loadSavedToken reads, and the callback then receives a null
 * message. An invalid token, any exception, or an SDK error finishes the activity instead.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.MessageCallback;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

final class WeiboAuthCallback implements WeiboAuthListener {
	final WeiboLogin weiboLogin;
	final MessageCallback messageCallback;
	final Activity activity;
	
	WeiboAuthCallback(WeiboLogin weiboLogin, Activity activity,
			MessageCallback messageCallback) {
		this.weiboLogin = weiboLogin;
		this.activity = activity;
		this.messageCallback = messageCallback;
	}

	/**
	 * Cancelling leaves the activity open and delivers nothing.
	 */
	public void onCancel() {
    }

    public void onComplete(Bundle values) {
    	try {
        	Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
			if (token.isSessionValid()) {
				SharedPreferences sp = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString("sina_token", token.getToken());
				editor.putLong("sina_expiresTime", token.getExpiresTime());
				editor.putString("sina_uid", token.getUid());
				// commit writes synchronously, so the token is stored before the callback runs and
				// a later loadSavedToken reads it.
				editor.commit();

		        if (this.messageCallback != null) {
					this.messageCallback.deliver(null);
				}

			}else {
				this.activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.activity.finish();
		}
    }

    public void onWeiboException(WeiboException e) {
        e.printStackTrace();
        this.activity.finish();
    }
 }
