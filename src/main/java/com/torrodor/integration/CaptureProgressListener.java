package com.torrodor.integration;

import com.torrodor.camera.CaptureProgressCallback;

final class CaptureProgressListener implements CaptureProgressCallback {
	final Main mainActivity;

	CaptureProgressListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onCaptureStart() {
		// Show and cancel should pair, one per capture.
		mainActivity.progressDialog.show();
	}

	@Override
	public final void onCaptureEnd() {
		mainActivity.progressDialog.cancel();
	}
}
