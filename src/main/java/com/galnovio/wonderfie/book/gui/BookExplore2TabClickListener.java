/*
 * Each tab gets its own listener holding that tab's page index. A click jumps the pager to that
 * page without animation.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

final class BookExplore2TabClickListener implements View.OnClickListener {
	
	final BookExplore2Activity activity;
	
	final int index;
	
	BookExplore2TabClickListener(BookExplore2Activity frag, int idx) {
		activity = frag;
		index = idx;
	}
	
	@Override
	public void onClick(View v) {
		int currentPage = activity.viewPager.getCurrentItem();
		// A click on the tab that is already showing does nothing.
		if (currentPage != index) {
			activity.viewPager.setCurrentItem(index, false);
		}
	}
	
}
