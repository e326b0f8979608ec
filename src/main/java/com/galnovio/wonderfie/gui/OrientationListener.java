package com.galnovio.wonderfie.gui;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Keeps the camera screen's buttons upright: the device orientation, rounded to a quarter turn
 * and offset by the display rotation of rotated devices, turns them the other way.
 */
final class OrientationListener extends OrientationEventListener {
	final CameraActivity activity;

	OrientationListener(CameraActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void onOrientationChanged(int orientation) {
		if (orientation == ORIENTATION_UNKNOWN) {
			return;
		}
		// 44 rounds to 0, 46 to 90, 359 to 0.
		int degrees = ((orientation + 45) / 90 * 90 + activity.rotation) % 360;
		activity.backButton.rotateTo(-degrees);
		activity.flipButton.rotateTo(-degrees);
		activity.dockButton.rotateTo(-degrees);
	}
}
