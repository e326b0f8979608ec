/*
 * Ends a liked-books load. It returns if the activity is finishing; otherwise it stops the
 * spinner, toasts the message on failure and passes the result data to showLikes.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.Book;

import java.util.List;

final class BookLikeResultCallback implements
			LoadCallback {
	final BookLikeListActivity activity;

	BookLikeResultCallback(BookLikeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded(LoadResult resp) {
		if (this.activity.isFinishing())
			return;

		this.activity.gridRefreshLayout.setRefreshing(false);
		if (resp.isFailed()) {
			Toast.makeText(this.activity, resp.getMessage(),
					Toast.LENGTH_SHORT).show();
		} 
		// This also runs after a failure, so showLikes receives whatever data the failed result
		// carries.
		this.activity.showLikes((List<Book>) resp.getData());
	}

}
