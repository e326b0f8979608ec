/*
 * Toggles following the book's author. It asks FollowChecker whether the author's uid is followed,
 * then removes or adds that follow. After that it posts BookBottomRefreshTask to the UI thread to
 * redraw the follow button and dismiss the progress.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.api.FollowChecker;
import com.galnovio.wonderfie.member.object.User;

/**
 * 关注或取消关注作者的任务
 */
final class BookBottomFavoriteTask implements Runnable {
	
	final BookBottomFragment fragment;
	
	BookBottomFavoriteTask(BookBottomFragment frag) {
		fragment = frag;
	}

	@Override
	public void run() {
		// book.getUser() must not return null here.
		User author = fragment.book.getUser();
		// The follow state is read once before any change, and it alone picks whether this run
		// unfollows or follows.
		if (new FollowChecker().isFollowing(author.getUid())) {
			FollowChecker checker = new FollowChecker();
			checker.removeFollow((BaseActivity) fragment.getActivity(), author.getUid());
		} else {
			new FollowChecker();
			FollowChecker.addFollow((BaseActivity) fragment.getActivity(), author.getUid());
		}
		// With no activity there is nothing to post to, so neither the button refresh nor the
		// progress dismissal happens.
		if (fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(new BookBottomRefreshTask(this));
		}
	}
	
}
