/*
 * Feeds each orientation reading from Android's OrientationEventListener first to
 * Main.onOrientationChanged, then to cameraView.updateOrientation.
 */
package com.torrodor.integration;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationListener extends OrientationEventListener {
	final Main mainActivity;

	OrientationListener(Main main, Context context) {
		super(context);
		mainActivity = main;
	}

	@Override
	public final void onOrientationChanged(int orientation) {
		Main.onOrientationChanged(mainActivity, orientation);
		mainActivity.cameraView.updateOrientation(orientation);
	}
}
