/*
 * Keeps the indicator strip in step with the pager: when a page is selected, the child at that
 * index gets selectedColor and every other child gets normalColor. Scroll callbacks do nothing.
 */
package com.galnovio.emoji;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

final class PageIndicatorListener implements ViewPager.OnPageChangeListener {
	final LinearLayout indicator;
	final int selectedColor;
	final int normalColor;

	PageIndicatorListener(LinearLayout pageIndicator, int selectedColor, int unselectedColor) {
		indicator = pageIndicator;
		this.selectedColor = selectedColor;
		normalColor = unselectedColor;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public final void onPageSelected(int position) {
		// All children are recoloured rather than tracking the previous one, so jumps between
		// pages work too; a position past the child count leaves every bar in normalColor.
		int count = indicator.getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = indicator.getChildAt(i);
			v.setBackgroundColor((i == position ? selectedColor : normalColor));
		}
	}
}
