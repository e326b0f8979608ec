/*
 * Applies a category load to the explore screen and ignores it once the activity is finishing. An
 * empty list for a logged-out user shows the status text. Any other successful result rebuilds the
 * categories, with a leading null when a logged-in user follows anyone. Every path stops the
 * spinner.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.FollowChecker;

import java.util.List;

// 列表载入回调
final class BookExplore2LoadCallback implements LoadCallback {
	
	final BookExplore2Activity activity;
	
	BookExplore2LoadCallback(BookExplore2Activity act) {
		activity = act;
	}

	@Override
	public void onLoaded(LoadResult loadResult) {
		if (!activity.isFinishing()) {
			// isFailed() true stops refreshing, shows the empty view and shows the message.
			if (loadResult.isFailed()) {
				activity.refreshLayout.setRefreshing(false);
				activity.statusText.setVisibility(View.VISIBLE);
				Toast.makeText(activity, loadResult.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				List categories = (List) loadResult.getData();
				
				// Example: zero categories while logged out leaves nothing to show, but zero
				// categories while logged in goes on, because the leading null may still be added.
				if (categories.size() == 0 && !MemberManager.getInstance().isLoggedIn()) {
					activity.refreshLayout.setRefreshing(false);
					activity.statusText.setVisibility(View.VISIBLE);
				} else {
					// Clearing first makes each successful load replace the old categories.
					activity.categories.clear();
					// 已登录且有关注对象时，在列表首位加入一个空项
					if (MemberManager.getInstance().isLoggedIn()) {
						FollowChecker checker = new FollowChecker();
						if(checker.listFollowNbrs().size() > 0) {
							// Example: three loaded categories and two follows give four entries,
							// the null first and then the three.
							activity.categories.add(null);
						}
					}
					// The raw List from the result is added in its own order, after the optional
					// null.
					activity.categories.addAll(categories);
					activity.refreshLayout.setRefreshing(false);
					activity.showCategories();
				}
			}
		}
	}
	
}
