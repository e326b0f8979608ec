/*
 * Keeps the explore tabs in step with the pager by passing each selected page index to selectTab.
 * Scroll progress and scroll state changes are ignored.
 */
package com.galnovio.wonderfie.book.gui;

import android.support.v4.view.ViewPager;

final class BookExplore2PageChangeListener implements ViewPager.OnPageChangeListener {
	
	final BookExplore2Activity activity;
	
	BookExplore2PageChangeListener(BookExplore2Activity act) {
		activity = act;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// Called for swipes and also for setCurrentItem calls, including those made by the tab
		// click listener.
		activity.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
}
