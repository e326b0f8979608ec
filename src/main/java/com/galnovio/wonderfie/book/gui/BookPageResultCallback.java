/*
 * Stops the spinner that matches the request kind, then on failure only toasts the message. On
 * success it reads "hasNext" and "list" from the result map, sets load-more from hasNext and
 * passes the list to BookListFragment.showBooks.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.Book;

import java.util.List;
import java.util.Map;

/**
 * Handles one page of results for BookListFragment; reset says whether the list is replaced or
 * extended.
 */
final class BookPageResultCallback implements
			LoadCallback {
	final BookListFragment owner;
	final boolean reset;

	BookPageResultCallback(BookListFragment owner, boolean reset) {
		this.owner = owner;
		this.reset = reset;
	}

	@Override
	public final void onLoaded(LoadResult resp) {
		// A detached fragment, or one without an activity, drops the result and leaves its
		// spinners as they are.
		if (owner.isDetached() || owner.getActivity() == null)
			return;

		if (reset) {
			owner.refreshLayout.setRefreshing(false);
		} else {
			owner.refreshLayout.setLoading(false);
		}
		if (resp.isFailed()) {
			Toast.makeText(owner.getActivity(), resp.getMessage(),
					Toast.LENGTH_SHORT).show();
		} else {
			Map<String, Object> map = (Map<String, Object>) resp.getData();
			// The success map must carry a Boolean under "hasNext"; unboxing a missing value
			// throws.
			boolean hasNext = (Boolean) map.get("hasNext");
			if(!hasNext){
				owner.refreshLayout.setLoadMoreEnabled(false);
			}else{
				owner.refreshLayout.setLoadMoreEnabled(true);
			}
			BookListFragment.showBooks(owner, (List<Book>)map.get("list"), reset);
		}
	}

}
