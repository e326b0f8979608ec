/*
 * DockListener for a FaceView: onDock clears detectStarted, and onDockCountdown passes its flag to
 * setKeepHint.
 */
package com.torrodor.camera;

import com.torrodor.camera.capture.DockListener;

final class FaceViewCallbackBridge implements DockListener {
	final FaceView view;
	
	FaceViewCallbackBridge(FaceView view) {
		this.view = view;
	}
		
	@Override
	public final void onDock() {
		view.detectStarted = false;
	}

	@Override
	public final void onDockCountdown(boolean countingDown) {
		view.setKeepHint(countingDown);
	}	
}
