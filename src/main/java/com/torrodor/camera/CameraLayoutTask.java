/*
 * Runnable that resizes a CameraView to the given size times the view's displayScale, then centres
 * it over the display area with margins that go negative when the scaled size is larger.
 */
package com.torrodor.camera;

import android.widget.RelativeLayout;

final class CameraLayoutTask implements Runnable {
	final CameraView view;
	private final int width;
	private final int height;
	
	CameraLayoutTask(CameraView view, int width, int height) {
		this.view = view;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public final void run() {
		final int scaledWidth = (int)(this.width * this.view.displayScale);
		final int scaledHeight = (int)(this.height * this.view.displayScale);
	
		// The cast requires the view's parent to be a RelativeLayout; layout params of any other
		// type would throw ClassCastException here.
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.view.getLayoutParams();	
		params.width = scaledWidth;
		params.height = scaledHeight;
		// Half the overflow becomes a negative margin: a scaled width of 1440 on a 1080 display
		// gives -(360)/2 = -180. Integer division truncates odd differences.
		params.leftMargin = -(params.width - this.view.displayWidth) / 2;
		params.topMargin = -(params.height - this.view.displayHeight) / 2;
		this.view.setLayoutParams(params);
		
		new StringBuilder("params.leftMargin:").append(params.leftMargin);
		new StringBuilder("params.topMargin:").append(params.topMargin);
		new StringBuilder("params.width:").append(params.width);
		new StringBuilder("params.height:").append(params.height);
	}
}
