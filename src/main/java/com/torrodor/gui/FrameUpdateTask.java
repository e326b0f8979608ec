/*
 * Latches the newest camera frame into the GL texture and refreshes the transform matrix.
 */
package com.torrodor.gui;

final class FrameUpdateTask implements Runnable {
    final PanoramaActivity activity;
	FrameUpdateTask(PanoramaActivity a) {
		this.activity = a;
	}
	@Override
	public final void run() {
		// SurfaceTexture.updateTexImage must run on the thread whose GL context owns the texture;
		// while paused the frame is skipped.
		if (!activity.paused) {
			this.activity.surfaceTexture.updateTexImage();
			this.activity.surfaceTexture
					.getTransformMatrix(this.activity.transformMatrix);
		}

	}

}
