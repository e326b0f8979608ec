package com.torrodor.integration;

import com.torrodor.camera.FaceCallback;

final class SurfaceProgressDialogListener implements FaceCallback {
	final Main mainActivity;

	SurfaceProgressDialogListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onLost() {
		// Show and cancel should pair, one per capture.
		mainActivity.progressDialog.show();
	}

	@Override
	public final void onFound() {
		mainActivity.progressDialog.cancel();
	}
}
