/*
 * Shows Main's progressDialog when the face callback reports onLost, and cancels it on onFound.
 */
package com.torrodor.integration;

import com.torrodor.camera.FaceCallback;

final class CaptureProgressListener implements FaceCallback {
	final Main mainActivity;

	CaptureProgressListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onLost() {
		mainActivity.progressDialog.show();
	}

	@Override
	public final void onFound() {
		mainActivity.progressDialog.cancel();
	}
}
