/*
 * Handles the result of posting a comment. A failure shows the result's message. A success
 * broadcasts a refresh, clears the input, raises the shown count by one, replaces the list
 * scrolled to the top, and saves the count.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookHelper;
import com.galnovio.wonderfie.book.object.BookCounter;
import com.galnovio.wonderfie.book.object.BookDetailHolder;

import java.util.List;

final class BookCommentSubmitCallback implements LoadCallback {
	
	final BookCommentActivity activity;
	
	BookCommentSubmitCallback(BookCommentActivity act) {
		activity = act;
	}
	
	@Override
	public void onLoaded(LoadResult loadResult) {
		if (loadResult.isFailed()) {
			Toast.makeText(activity, loadResult.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			// The broadcast has no extras; the action name alone tells receivers what changed.
			WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.book.comment.refresh", (Bundle) null);
			activity.commentInput.setText("");
			// The counter cached for this album number takes priority over the number shown on
			// screen.
			BookCounter counter = BookHelper.getCounter(activity.albumNbr);
			if (counter != null) {
				// 根据缓存重置评论数
				activity.commentCountView.setText(String.valueOf(counter.getCommentCount() + 1));
			} else {
				// 无缓存时在原数字上加一
				int current = 0;
				try {
					// Example: shown text " 12 " trims to 12 and becomes 13, while text that is
					// not a number, such as an empty view, counts as 0 and becomes 1.
					current = Integer.parseInt(activity.commentCountView.getText().toString().trim());
				} catch (NumberFormatException e) {
					current = 0;
				}
				activity.commentCountView.setText(String.valueOf(current + 1));
			}
			// Clearing first makes the returned list replace the old comments rather than extend
			// them.
			activity.comments.clear();
			activity.addComments((List<BookDetailHolder>) loadResult.getData());
			//默认移动到第一行
			activity.commentListView.setSelection(0);
			// Runs last, after both the count text and the list are updated.
			activity.saveCommentCount();
		}
	}
	
}
