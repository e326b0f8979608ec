/*
 * Handles a full reload of the comment list. List and update results clear the activity's comments
 * before adding the new ones, and no-update shows a network error. Finish stops the refresh
 * spinner and enables load-more only while the model can load more.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Handler;

import com.galnovio.wonderfie.book.object.BookDetailHolder;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.log.Logger;

import java.util.List;

final class BookCommentListCallback implements ResultListener<BookDetailHolder> {
	
	final BookCommentActivity activity;
	
	BookCommentListCallback(BookCommentActivity act) {
		activity = act;
	}

	@Override
	public void onFinish() {
		// The isFinishing check keeps late results from touching the views of a closing activity.
		if (!activity.isFinishing()) {
			activity.refreshLayout.setRefreshing(false);
			Logger.debug(getClass(), "canloadMore:"+activity.commentModel.canLoadMore());
			activity.refreshLayout.setLoadMoreEnabled(activity.commentModel.canLoadMore());
		}
	}

	@Override
	public void onList(List<BookDetailHolder> loadData) {
		if (!activity.isFinishing()) {
			// Clearing first makes a reload replace the list instead of appending to it.
			activity.comments.clear();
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
			activity.comments.clear();
			activity.addComments(loadData);
		}
	}

	@Override
	public Handler getHandler() {
		return activity.handler;
	}
	
}
