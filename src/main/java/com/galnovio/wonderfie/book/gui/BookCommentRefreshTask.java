/*
 * Starts a reload that no swipe triggered: it turns the refresh spinner on first, then calls
 * reloadComments.
 */
package com.galnovio.wonderfie.book.gui;

final class BookCommentRefreshTask implements Runnable {
	
	final BookCommentActivity activity;
	
	BookCommentRefreshTask(BookCommentActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.refreshLayout.setRefreshing(true);
		activity.reloadComments();
	}
	
}
