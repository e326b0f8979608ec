/*
 * Runnable that reapplies the CameraView's stored flashMode by passing it back to setFlashMode
 * when run.
 */
package com.torrodor.camera;

final class CameraDelayedUpdateTask implements Runnable {
	final CameraView view;
	
	CameraDelayedUpdateTask(CameraView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		this.view.setFlashMode(this.view.flashMode);
	}	
}
