/*
 * Load-more hook for the comment list: each onRefresh call asks the activity for the next comments
 * through loadMoreComments.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.OnRefreshListener;

// 评论列表的加载监听
final class BookCommentActionListener implements OnRefreshListener {
	
	final BookCommentActivity activity;

	BookCommentActionListener(BookCommentActivity act) {
		activity = act;
	}

	@Override
	public void onRefresh() {
		activity.loadMoreComments();
	}
	
}
