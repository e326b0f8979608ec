package com.torrodor.integration;

import com.torrodor.camera.CaptureProgressCallback;

final class CaptureProgressListener implements CaptureProgressCallback {
	final Main mainActivity;

	CaptureProgressListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onLost() {
		// Show and cancel should pair, one per capture.
		mainActivity.progressDialog.show();
	}

	@Override
	public final void onShown() {
		mainActivity.progressDialog.cancel();
	}
}
