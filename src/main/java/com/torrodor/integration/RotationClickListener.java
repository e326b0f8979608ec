/*
 * Removes the clicked hint view through Main only when the listener was built with rotation 270.
 * Clicks are ignored for any other rotation.
 */
package com.torrodor.integration;

import android.view.View;

final class RotationClickListener implements View.OnClickListener {
	final Main mainActivity;
	final int rotation;

	RotationClickListener(Main main, int r) {
		mainActivity = main;
		rotation = r;
	}

	@Override
	public final void onClick(View v) {
		if (rotation == 270) {
			Main.removeHintView(mainActivity, v);
		}
	}
}
