/*
 * Handles the next page of comments. List and update results are appended to the activity's
 * comments without clearing, and no-update shows a network error. Finish ends the loading state
 * and keeps load-more on only while the model says more remain.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Handler;

import com.galnovio.wonderfie.book.object.BookDetailHolder;
import com.galnovio.wonderfie.cache.ResultListener;

import java.util.List;

final class BookCommentLoadCallback implements ResultListener<BookDetailHolder> {
	
	final BookCommentActivity activity;
	
	BookCommentLoadCallback(BookCommentActivity act) {
		activity = act;
	}

	@Override
	public void onFinish() {
		if (!activity.isFinishing()) {
			// Turns off setLoading, the load-more indicator, rather than the pull-to-refresh
			// spinner.
			activity.refreshLayout.setLoading(false);
			activity.refreshLayout.setLoadMoreEnabled(activity.commentModel.canLoadMore());
		}
	}

	@Override
	public void onList(List<BookDetailHolder> loadData) {
		if (!activity.isFinishing()) {
			// Appends, so the pages loaded earlier stay in place above the new ones.
			activity.addComments(loadData);
		}
	}

	@Override
	public void onNoUpdate() {
		activity.showNetworkError();
	}

	@Override
	public void onUpdate(List<BookDetailHolder> loadData) {
		if (!activity.isFinishing()) {
			activity.addComments(loadData);
		}
	}

	@Override
	public Handler getHandler() {
		return activity.handler;
	}
	
}
