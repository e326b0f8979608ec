/*
 * Background step that exchanges the OAuth verifier and the dialog's request token for an access
 * token. It saves the token and token secret in the "data" preferences, then posts
 * TwitterDismissTask to the dialog's handler.
 */
package com.galnovio.wonderfie.member.social.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.webkit.WebView;

import com.galnovio.wonderfie.WFApp;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

final class TwitterTokenTask implements Runnable {
	final String oauthVerifier;
	final TwitterWebViewClient webClient;
	final WebView webView;
	
	TwitterTokenTask(TwitterWebViewClient webViewClient,
			String oauthVerifier,
			WebView webView) {
		this.webClient = webViewClient;
		this.oauthVerifier = oauthVerifier;
		this.webView = webView;
		
	}

	public final void run() {
		try {
			// requestToken must already be set by TwitterRequestTokenTask, because the verifier
			// only matches that request token.
			AccessToken token = webClient.dialog.twitter.getOAuthAccessToken(webClient.dialog.requestToken, this.oauthVerifier);
			SharedPreferences sp = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("twitter_Token", token.getToken());
			editor.putString("twitter_TokenSecret", token.getTokenSecret());
			editor.commit();
			this.webClient.dialog.handler.post(new TwitterDismissTask(this));
		} catch (TwitterException e) {
			// On failure the dialog stays open and the callback is not called.
			e.printStackTrace();
		}
		
	}
}
