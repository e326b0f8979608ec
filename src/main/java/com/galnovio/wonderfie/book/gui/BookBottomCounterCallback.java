package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.BookCounter;

final class BookBottomCounterCallback implements LoadCallback {
	
	final BookBottomFragment fragment;
	
	BookBottomCounterCallback(BookBottomFragment frag) {
		fragment = frag;
	}
	
	@Override
	public void onLoaded(LoadResult loadResult) {
		// Only the isFailed() false branch carries a BookCounter; the true case is ignored without
		// a message.
		if (!loadResult.isFailed()) {
			fragment.updateCounter((BookCounter) loadResult.getData());
		}
	}
	
}
