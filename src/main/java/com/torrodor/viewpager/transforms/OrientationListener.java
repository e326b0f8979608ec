package com.torrodor.viewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the guide's page transformers: the pager calls transformPage for every visible page,
 * which keeps the page in place when paging is off and then lets the subclass apply its effect.
 */
public abstract class OrientationListener implements ViewPager.PageTransformer {

	/**
	 * The subclass's effect for a page at the given position (0 centred, -1 one page to the left,
	 * 1 one page to the right).
	 */
	protected abstract void onTransform(View view, float position);

	/**
	 * Whether the pages slide as the pager scrolls; when false each page is held where it is.
	 */
	public boolean isPagingEnabled() {
		return false;
	}

	@Override
	public void transformPage(View view, float position) {
		view.setTranslationX(isPagingEnabled() ? 0f : -view.getWidth() * position);
		onTransform(view, position);
	}
}
