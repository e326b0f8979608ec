/*
 * Posted to the dialog's handler so the authentication URL is loaded into the WebView on the
 * WebView's own thread.
 */
package com.galnovio.wonderfie.member.social.web;

import android.util.Log;

final class TwitterOpenUrlTask implements Runnable {
	final TwitterRequestTokenTask task;
	final String url;
	
	TwitterOpenUrlTask(TwitterRequestTokenTask task,
			String url) {
		this.task = task;
		this.url = url;
		
	}

	public final void run() {
		Log.d("test", url);
		task.dialog.getWebView().loadUrl(url);
		
	}
}
