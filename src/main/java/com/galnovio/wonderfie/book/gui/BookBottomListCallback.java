/*
 * Delivers comment list results to the bottom fragment. Both list and update results replace the
 * shown comments, and no-update shows a network error toast. Each of these first checks that the
 * fragment still has an activity and is not detached.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Handler;
import android.widget.Toast;

import com.galnovio.wonderfie.book.object.BookDetailHolder;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfiebook.R;

import java.util.List;

final class BookBottomListCallback implements ResultListener<BookDetailHolder> {
	
	final BookBottomFragment fragment;
	
	/**
	 * Handler from the creator, returned unchanged by getHandler; this class never posts to it
	 * itself.
	 */
	final Handler handler;
	
	BookBottomListCallback(BookBottomFragment frag, Handler handler) {
		fragment = frag;
		this.handler = handler;
	}

	@Override
	public void onFinish() {
		if (fragment.getActivity() != null && fragment.isDetached()) {
		}
	}

	@Override
	public void onList(List<BookDetailHolder> loadData) {
		// The guard keeps showComments from running against a fragment that has left its activity
		// or been detached.
		if (fragment.getActivity() != null && !fragment.isDetached()) {
			fragment.showComments(loadData);
		}
	}

	@Override
	public void onNoUpdate() {
		if (fragment.getActivity() != null && !fragment.isDetached()) {
			// A no-update result is reported to the user as a network error.
			Toast.makeText(fragment.getActivity(), R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onUpdate(List<BookDetailHolder> loadData) {
		if (fragment.getActivity() != null && !fragment.isDetached()) {
			fragment.showComments(loadData);
		}
	}

	@Override
	public Handler getHandler() {
		return handler;
	}
	
}
