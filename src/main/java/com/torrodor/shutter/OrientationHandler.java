/*
 * Turns raw sensor angles into a snapped UI rotation. Once the device has turned more than 60
 * degrees from rotationOffset, measured the short way round, the angle is rounded to the nearest
 * multiple of 90 and, if it differs, stored and applied through updateRotation. Every reading,
 * unknown ones included, also goes to the camera view.
 */
package com.torrodor.shutter;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Orientation listener handler
 */
final class OrientationHandler extends OrientationEventListener {
	final Main mainActivity;

	OrientationHandler(Main main, Context context) {
		super(context);
		mainActivity = main;
	}

	@Override
	public final void onOrientationChanged(int orientation) {
		if (orientation != ORIENTATION_UNKNOWN) {
			int diff = Math.abs(orientation - mainActivity.rotationOffset);
			if (diff > 180) diff = 360 - diff;
			// 设备方向改变超过一定角度才更新界面
			if (diff > 60) {
				// 设备方向大致在四个方向四个90度倍角方向范围内才更新
				int rounded = (orientation + 45) / 90 * 90;
				// For example, 350 rounds to 360 and wraps to 0, and 100 rounds to 90.
				rounded = rounded % 360;
				if (rounded != mainActivity.rotationOffset) {
					mainActivity.rotationOffset = rounded;
					mainActivity.updateRotation();
				}
			}
		}
		mainActivity.cameraView.updateOrientation(orientation);
	}
}
