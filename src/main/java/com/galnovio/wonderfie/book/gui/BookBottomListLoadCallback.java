/*
 * Handles the result of posting a comment from the bottom fragment. A failure shows the result's
 * message as a toast. A success clears the input, raises the comment count and shows the returned
 * list.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.BookDetailHolder;

import java.util.List;

/**
 * 发表评论后的回调
 */
final class BookBottomListLoadCallback implements LoadCallback {
	
	final BookBottomFragment fragment;
	
	BookBottomListLoadCallback(BookBottomFragment frag) {
		fragment = frag;
	}

	@Override
	public void onLoaded(LoadResult loadResult) {
		if (loadResult.isFailed()) {
			// The toast needs a context, so it is skipped once the fragment has no activity.
			if (fragment.getActivity() != null) {
				Toast.makeText(fragment.getActivity(), loadResult.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			fragment.commentInput.setText("");
			fragment.increaseCommentCount();
			// On success the data is taken as the refreshed List of BookDetailHolder.
			fragment.showComments((List<BookDetailHolder>) loadResult.getData());
		}
	}
	
}
