/*
 * UI-thread follow-up to BookBottomFavoriteTask: redraws the fragment's follow button, then
 * dismisses the app-wide progress.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.WFApp;

final class BookBottomRefreshTask implements Runnable {
	
	final BookBottomFavoriteTask task;
	
	BookBottomRefreshTask(BookBottomFavoriteTask back) {
		task = back;
	}

	@Override
	public void run() {
		task.fragment.refreshFollowButton();
		WFApp.getInstance().dismissProgress();
	}
	
}
