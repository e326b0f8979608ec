/*
 * Runs on the dialog's handler thread after the access token is saved. It stops the page, closes
 * the dialog and notifies the callback.
 */
package com.galnovio.wonderfie.member.social.web;

final class TwitterDismissTask implements Runnable {
	final TwitterTokenTask task;
	
	TwitterDismissTask(TwitterTokenTask task) {
		this.task = task;
		
	}

	public final void run() {
    	this.task.webView.stopLoading();
		this.task.webClient.dialog.dismiss();
        this.task.webClient.dialog.callback.onAuthFinished();
		
	}
}
