package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;

/**
 * 载入关注状态的回调
 */
final class BookBottomResultCallback implements LoadCallback {
	
	final BookBottomFragment fragment;
	
	BookBottomResultCallback(BookBottomFragment frag) {
		fragment = frag;
	}
	
	@Override
	public void onLoaded(LoadResult loadResult) {
		// isFailed() true shows the message. Otherwise the data is cast to Boolean, so any other
		// type throws ClassCastException.
		if (loadResult.isFailed()) {
			if (fragment.getActivity() != null) {
				Toast.makeText(fragment.getActivity(), loadResult.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			Boolean isFollowing = (Boolean) loadResult.getData();
			fragment.refreshFollowButton();
		}
	}
	
}
