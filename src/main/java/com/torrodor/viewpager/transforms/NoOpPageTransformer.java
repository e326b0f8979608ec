/*
 * Page transformer that leaves every page untransformed and reports paging as enabled.
 */
package com.torrodor.viewpager.transforms;

import android.view.View;

public class NoOpPageTransformer extends OrientationListener {
	@Override
	protected final void onTransform(View view, float position) {
	}

	@Override
	public final boolean isPagingEnabled() {
		return true;
	}
}
