/*
 * Web dialog for Instagram sign-in. It opens the authorize page and holds the callback that the
 * web client notifies once a token is captured.
 */
package com.galnovio.wonderfie.member.social.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebViewClient;

import com.galnovio.wonderfie.member.MemberConfig;
import com.galnovio.wonderfie.util.MessageCallback;

public final class InstagramAuthDialog extends WebAuthDialog {
	MessageCallback callback;
	private Activity activity;

	public InstagramAuthDialog(Context context, MessageCallback callback) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity)context;
		this.callback = callback;
		
	}
	
	public final WebViewClient createWebViewClient() {
		return new InstagramWebViewClient(this);
	}
	
	public final void loadAuthPage(){
		// response_type=token asks for the token in the redirect URL fragment, which
		// InstagramWebViewClient parses.
		String api = "https://instagram.com/oauth/authorize/?client_id="+MemberConfig.INSTAGRAM_APP_KEY
				+ "&redirect_uri=";
		api += MemberConfig.INSTAGRAM_APP_URL+"&response_type=token";
		
		this.getWebView().loadUrl(api);
	}
	
}
