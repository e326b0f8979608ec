/*
 * Starts each supported social login and routes its outcome back to the caller. Each login method
 * stores the given MessageCallback in the shared callback field, replacing any earlier one, and
 * then hands control to a provider helper or listener that receives this manager. Results come
 * back through deliverResult. The QQ, Weibo and Google helpers are kept in fields so that
 * onActivityResult can forward activity results to whichever of them exist.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.facebook.model.GraphUser;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.social.web.InstagramAuthDialog;
import com.galnovio.wonderfie.util.MessageCallback;
import com.tencent.mm.sdk.openapi.SendAuth;

public final class SocialLoginManager {
	
	Activity activity;
	MessageCallback callback;
	
	WeiboLogin weiboLogin;
	GooglePlusHelper googleLogin;
	TencentHelper qqLogin;
	
	public SocialLoginManager(Activity pActivity) {
		this.activity = pActivity;
	}

	// Hides the loading indicator and hands the login result to the callback.
	static void deliverResult(SocialLoginManager manager, LoadResult result) {
		// HideProgressTask is posted to the UI thread, but the message is delivered on the calling
		// thread, which on the Facebook path is a background thread.
		manager.activity.runOnUiThread(new HideProgressTask(manager));
		if (manager.callback != null) {
			Message message = new Message();
			message.obj = result;
			manager.callback.deliver(message);
		}
	}

	public final void loginWechat() {
		WeChatShareHelper weChatHelper = new WeChatShareHelper();
		// The authorization request is sent only when the WeChat API registers. Unlike the other
		// logins, this one leaves the callback field unchanged.
		if (weChatHelper.registerApi(activity)) {
			SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "fiedora_wechat_login";
            WeChatShareHelper.api.sendReq(req);
		}
		
	}

    public final void onActivityResult(int requestCode, int resultCode, Intent data){
    	// Each helper field stays null until its login method has run, so results for providers
    	// that were never started are skipped.
    	if (qqLogin != null) {
			qqLogin.onActivityResult(requestCode, resultCode, data);
		}
    	
        if(weiboLogin != null){
            weiboLogin.onActivityResult(requestCode, resultCode, data);
        }
    	
    	if (googleLogin != null) {
			googleLogin.onActivityResult(requestCode, resultCode);
		}
    }
    
	public final void loginOther(MessageCallback cb) {
		this.callback = cb;
		final TwitterHelper twitterHelper = new TwitterHelper();
		twitterHelper.authorize(activity, new TwitterLoginListener(this,twitterHelper));
		
	}
	
	public final void loginFacebook(MessageCallback cb, GraphUser user) {
		this.callback = cb;
		this.hideLoading();
		new Thread(new FacebookProfileTask(this,user)).start();
	}
	
	public final void hideLoading() {
		// Posts ShowProgressTask to the UI thread. loginFacebook calls this before it starts the
		// background registration.
		this.activity.runOnUiThread(new ShowProgressTask(this));
	}
	
	public final void loginGoogle(MessageCallback cb) {
		this.callback = cb;
		this.googleLogin = new GooglePlusHelper();
		this.googleLogin.connect(activity, new GooglePlusLoginListener(this));
	}
	
	public final void loginWeibo(MessageCallback cb) {
		Logger.info(getClass(), "loginSina");
		this.callback = cb;
		this.weiboLogin = new WeiboLogin();
		this.weiboLogin.login(this.activity, new WeiboLoginListener(this));
	}
	
	public final void loginQq(MessageCallback cb) {
		this.callback = cb;
		this.qqLogin = new TencentHelper();
		this.qqLogin.login(activity, new QqLoginListener(this));
	}
	
	public final void loginInstagram(MessageCallback cb) {
		this.callback = cb;
		InstagramHelper instagramHelper = new InstagramHelper();
		new InstagramAuthDialog(this.activity, new InstagramLoginListener(this, instagramHelper)).show();
	}
	
}
