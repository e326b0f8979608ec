/*
 * Manages Weibo sign-in and profile lookup around a token kept in the "data" preferences. login
 * reuses a saved valid token and reports success at once; otherwise it starts SSO authorization,
 * whose outcome WeiboAuthCallback stores. onActivityResult must be forwarded here so the
 * SsoHandler can finish that flow. getUserInfo reads the same saved token to call the users/show
 * endpoint.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberConfig;
import com.galnovio.wonderfie.network.HttpRequest;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.MessageCallback;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONObject;

public final class WeiboLogin {
    private SsoHandler ssoHandler;
    private static Oauth2AccessToken loadSavedToken(){
        // Missing entries default to an empty token, an empty uid and an expiry of 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences sp = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
        token.setToken(sp.getString("sina_token", ""));
        token.setExpiresTime(sp.getLong("sina_expiresTime", 0));
        token.setUid(sp.getString("sina_uid", ""));
        return token;

    }

    public final JSONObject getUserInfo(){

        Oauth2AccessToken token = loadSavedToken();
        if (token.isSessionValid()) {
        	
        	// The query begins with "?&", for example apiUrl +
        	// "users/show.json?&source=KEY&access_token=TOKEN&uid=123".
        	StringBuffer stringBuffer = new StringBuffer(ConfigManager.getInstance().getValue("Sina", "apiUrl") + "users/show.json?");
			stringBuffer.append("&source=");
			stringBuffer.append(MemberConfig.SINA_APP_KEY);
			stringBuffer.append("&access_token=");
			stringBuffer.append(token.getToken());
			stringBuffer.append("&uid=");
			stringBuffer.append(Long.parseLong(token.getUid()));
			
	        try {
	        	HttpRequest http = new HttpRequest(stringBuffer.toString());
				http.execute();
				Logger.debug(getClass(),"status:"+http.getStatus());
				if (!http.isFailed()) {
					String ret = http.getResponseText();
					return new JSONObject(ret);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
        
        // Null is returned for an invalid saved session, a failed HTTP status, or any exception
        // while requesting or parsing.
        return null;
    	
    }
    
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    public final void login(Activity activity, final MessageCallback messageCallback) {

       final Oauth2AccessToken saveTook = loadSavedToken();

        if (saveTook.isSessionValid()) {
            // No network call is made here; the callback receives null, just as it does after a
            // fresh authorization.
            messageCallback.deliver(null);
        }else {
            AuthInfo authInfo = new AuthInfo(activity, MemberConfig.SINA_APP_KEY, MemberConfig.SINA_APP_URL, "");
            // The handler is kept in a field so onActivityResult can pass the SSO result back to
            // it.
            ssoHandler = new SsoHandler(activity, authInfo);
            ssoHandler.authorize(new WeiboAuthCallback(this,activity,messageCallback));
        }
    }
    
}
