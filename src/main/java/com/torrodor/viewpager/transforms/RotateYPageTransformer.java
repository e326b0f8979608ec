/*
 * Rotates pages around the vertical axis by 90 degrees per unit of position, hinged on the edge
 * next to the centre page.
 */
package com.torrodor.viewpager.transforms;

import android.view.View;

public class RotateYPageTransformer extends OrientationListener {
	@Override
	protected final void onTransform(View view, float position) {
		// Pages to the left pivot on their right edge and others on their left: at position -0.5 a
		// page turns -45 degrees around its right edge.
		view.setPivotX(position < 0 ? view.getWidth() : 0);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setRotationY(90f * position);
	}

	@Override
	public final boolean isPagingEnabled() {
		return true;
	}
}
