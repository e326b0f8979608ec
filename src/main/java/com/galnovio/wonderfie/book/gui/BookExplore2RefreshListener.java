/*
 * Each pull-to-refresh on the explore screen reruns the activity's loadCategories, the same call
 * BookExplore2LoadTask makes.
 */
package com.galnovio.wonderfie.book.gui;

import android.support.v4.widget.SwipeRefreshLayout;

// 下拉时重新载入数据
final class BookExplore2RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	
	final BookExplore2Activity activity;
	
	BookExplore2RefreshListener(BookExplore2Activity act) {
		activity = act;
	}

	@Override
	public void onRefresh() {
		activity.loadCategories();
	}
	
}
