/*
 * Syncs the given user through UserCache. It posts BookBottomUiUpdateTask to redraw the user on
 * the UI thread only when the sync reports a change and the fragment is still attached.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.api.UserCache;
import com.galnovio.wonderfie.member.object.User;

/**
 * 同步用户信息的任务
 */
final class BookBottomUserCheckTask implements Runnable {
	
	final BookBottomFragment fragment;
	final UserCache userCache;
	final User user;
	
	BookBottomUserCheckTask(BookBottomFragment frag, UserCache cache, User back) {
		fragment = frag;
		userCache = cache;
		user = back;
	}
	
	@Override
	public void run() {
		boolean hasUpdate = userCache.syncUser((BaseActivity) fragment.getActivity(), user);
		// Nothing is posted when the sync found no change, or when the fragment lost its activity
		// during the sync.
		if (hasUpdate && fragment.getActivity() != null && !fragment.isDetached()) {
			fragment.getActivity().runOnUiThread(new BookBottomUiUpdateTask(this));
		}
	}
	
}
