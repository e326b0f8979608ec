/*
 * Background step that creates the Twitter client with the app's consumer credentials, fetches a
 * request token, and posts its authentication URL for loading.
 */
package com.galnovio.wonderfie.member.social.web;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

final class TwitterRequestTokenTask implements Runnable {
	final TwitterAuthDialog dialog;
	
	TwitterRequestTokenTask(TwitterAuthDialog dialog) {
		this.dialog = dialog;
		
	}

	public final void run() {
		this.dialog.twitter = new TwitterFactory().getInstance();
		this.dialog.twitter.setOAuthConsumer(TwitterAuthDialog.CONSUMER_KEY, TwitterAuthDialog.CONSUMER_SECRET);
		try {
			this.dialog.requestToken = this.dialog.twitter.getOAuthRequestToken();
			String api = this.dialog.requestToken.getAuthenticationURL();
			// force_login=true makes Twitter ask for credentials even when a session already
			// exists.
			api += "&force_login=true";
			this.dialog.handler.post(new TwitterOpenUrlTask(this,api));
		} catch (TwitterException e) {
			// On failure nothing is posted, so the WebView gets no page.
			e.printStackTrace();
		}
		
	}
}
