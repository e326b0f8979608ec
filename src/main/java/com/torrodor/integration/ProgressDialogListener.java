/*
 * Shows Main's progressDialog on onLost and cancels it on onFound, following the face callback.
 */
package com.torrodor.integration;

import com.torrodor.camera.FaceCallback;

final class ProgressDialogListener implements FaceCallback {
	final Main mainActivity;

	ProgressDialogListener(Main main) {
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
