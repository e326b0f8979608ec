/*
 * Runnable that gives a single torch pulse: torch on for countLow ms, then off, then a further
 * countHigh ms wait before returning, so the caller is held for both intervals.
 */
package com.torrodor.camera;

import android.hardware.Camera;
import android.util.Log;

final class CameraTorchPulseTask implements Runnable {
	final CameraView view;
	
	CameraTorchPulseTask(CameraView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		if (this.view.camera != null) {
			// Both snapshots are read before any change is made, so each one differs only in flash
			// mode from the camera's state at the start.
			Camera.Parameters paramsHigh = this.view.camera.getParameters();
			Camera.Parameters paramsLow = this.view.camera.getParameters();						
			paramsHigh.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			paramsLow.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			// The sleeps block the calling thread. An interrupt or camera error ends the pulse
			// and switches the torch off.
			try {
				this.view.camera.setParameters(paramsHigh);
				Thread.sleep(this.view.countLow);
				this.view.camera.setParameters(paramsLow);
				// With countLow 150 and countHigh 500, the thread is held for 650 ms in all.
				Thread.sleep(this.view.countHigh);
			} catch (InterruptedException | RuntimeException e) {
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				Log.w("CameraTorchPulseTask", "Torch pulse ended early", e);
				try {
					this.view.camera.setParameters(paramsLow);
				} catch (RuntimeException offError) {
					Log.w("CameraTorchPulseTask", "Could not switch torch off", offError);
				}
			}
		}
	}
}
