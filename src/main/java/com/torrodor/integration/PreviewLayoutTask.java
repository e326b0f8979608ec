/*
 * Gives faceSurfaceView and cameraView one shared layout at the preview size, with negative
 * margins that centre it. For example, a width of 1920 on a 1080-pixel-wide display gives
 * leftMargin -(840)/2 = -420.
 */
package com.torrodor.integration;

import android.widget.RelativeLayout;

final class PreviewLayoutTask implements Runnable {
	final PreviewSizeListener parent;
	final int width;
	final int height;

	PreviewLayoutTask(PreviewSizeListener parentListener, int w, int h) {
		parent = parentListener;
		width = w;
		height = h;
	}

	@Override
	public final void run() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.leftMargin = (-(width - parent.mainActivity.displayMetrics.widthPixels) / 2);
		layoutParams.topMargin = (-(height - parent.mainActivity.displayMetrics.heightPixels) / 2);
		parent.mainActivity.faceSurfaceView.setLayoutParams(layoutParams);
		parent.mainActivity.cameraView.setLayoutParams(layoutParams);
	}
}
