/*
 * ControlListener for a FaceView: onControl clears searchRunning, and onControlState copies its
 * argument into skipDraw.
 */
package com.torrodor.camera;

import com.torrodor.camera.capture.ControlListener;

final class FaceViewCallbackAdapter implements ControlListener {
	final FaceView view;
	
	FaceViewCallbackAdapter(FaceView view) {
		this.view = view;
	}

	@Override
	public final void onControl() {
		view.searchRunning = false;
	}

	@Override
	public final void onControlState(boolean controlled) {
		view.skipDraw = controlled;
	}	
}
