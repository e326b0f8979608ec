/*
 * Turns on the liked-books grid spinner before starting loadLikes, so the first load shows as in
 * progress.
 */
package com.galnovio.wonderfie.book.gui;

final class BookLikeAutoRefresh implements Runnable{
	private final BookLikeListActivity activity;

	BookLikeAutoRefresh(BookLikeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.gridRefreshLayout.setRefreshing(true);
		this.activity.loadLikes();
	}
}
