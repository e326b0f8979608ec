/*
 * Web dialog for Twitter sign-in whose state is shared with its helper tasks. The request-token
 * thread fills twitter and requestToken, and the token thread later reads them.
 */
package com.galnovio.wonderfie.member.social.web;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebViewClient;

import com.galnovio.wonderfie.member.MemberConfig;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

public final class TwitterAuthDialog extends WebAuthDialog {
	static final String CONSUMER_KEY = MemberConfig.TWITTER_APP_KEY;
	static final String CONSUMER_SECRET = MemberConfig.TWITTER_APP_SECRET;
	Handler handler;
	AuthCallback callback;
	RequestToken requestToken;
	Twitter twitter;
	
	public TwitterAuthDialog(Context context, AuthCallback callback) {
		super(context);
		// The handler is created on the constructing thread, so tasks posted from background
		// threads run back there, where the WebView can be touched.
		this.handler = new Handler();
		this.callback = callback;
		
	}

	public final WebViewClient createWebViewClient() {
		return new TwitterWebViewClient(this);
	}

	public final void loadAuthPage() {
		new Thread(new TwitterRequestTokenTask(this)).start();
	}
	
}
