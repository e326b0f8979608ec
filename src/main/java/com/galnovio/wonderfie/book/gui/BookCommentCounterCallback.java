package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.BookCounter;

final class BookCommentCounterCallback implements LoadCallback {
	
	final BookCommentActivity activity;
	
	BookCommentCounterCallback(BookCommentActivity act) {
		activity = act;
	}
	
	@Override
	public void onLoaded(LoadResult loadResult) {
		// Only the isFailed() false branch carries a BookCounter; the true case is ignored.
		if (!loadResult.isFailed()) {
			activity.updateCommentCount((BookCounter) loadResult.getData());
		}
	}
	
}
