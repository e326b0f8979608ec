/*
 * Runnable that, when run, asks the socket client's activity to refresh its action button through
 * updateActionButton().
 */
package com.galnovio.wonderfie.book.gui;

final class DelegatingRunnable implements Runnable {
	final ArticleEditSocketClient client;

	DelegatingRunnable(ArticleEditSocketClient articleEditSocketClient) {
		client = articleEditSocketClient;
	}

	@Override
	public void run() {
		client.activity.updateActionButton();
	}
}
