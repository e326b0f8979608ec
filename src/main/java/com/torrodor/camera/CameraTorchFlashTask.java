/*
 * Runnable that double-flashes the torch with two cycles of torch on for countLow ms, then off for
 * countMid ms. It blocks the calling thread for the whole sequence.
 */
package com.torrodor.camera;

import android.hardware.Camera;

final class CameraTorchFlashTask implements Runnable {
	final CameraView view;
	
	CameraTorchFlashTask(CameraView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		if (this.view.camera != null) {
			// Two parameter snapshots are taken up front, so each setParameters call switches
			// between a ready-made on state and off state.
			Camera.Parameters paramsHigh = this.view.camera.getParameters();
			Camera.Parameters paramsLow = this.view.camera.getParameters();						
			paramsHigh.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			paramsLow.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);			
			try {	
				// With countLow 100 and countMid 200, the loop blocks for 2 × (100 + 200) = 600
				// ms.
				for (int i = 0; i < 2; ++i) {
					this.view.camera.setParameters(paramsHigh);
					Thread.sleep(this.view.countLow);
					this.view.camera.setParameters(paramsLow);
					Thread.sleep(this.view.countMid);
				}
			} catch (InterruptedException | RuntimeException e) {
				if (e instanceof InterruptedException) {
					// Restoring the interrupt flag keeps the interrupt visible to the caller; the
					// torch is then forced off, and a second failure is ignored.
					Thread.currentThread().interrupt();
				}
				try {
					this.view.camera.setParameters(paramsLow);
				} catch (RuntimeException ignored) {
				}
								
			}
		}
	}
}
