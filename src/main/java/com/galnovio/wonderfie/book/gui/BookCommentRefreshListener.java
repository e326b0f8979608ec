/*
 * A swipe-to-refresh on the comment screen reloads every comment through the activity's
 * reloadComments.
 */
package com.galnovio.wonderfie.book.gui;

import android.support.v4.widget.SwipeRefreshLayout;

// 评论列表的刷新监听
final class BookCommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	
	final BookCommentActivity activity;

	BookCommentRefreshListener(BookCommentActivity act) {
		activity = act;
	}

	@Override
	public void onRefresh() {
		activity.reloadComments();
	}
	
}
