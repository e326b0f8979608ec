/*
 * Sends each preview size report to the UI thread as a PreviewLayoutTask, because Android views
 * must be laid out on that thread.
 */
package com.torrodor.integration;

final class PreviewSizeListener implements com.torrodor.camera.PreviewSizeListener {
	final Main mainActivity;

	PreviewSizeListener(Main main) {
		mainActivity = main;
	}

	@Override
	public final void onPreviewSize(int width, int height) {
		mainActivity.runOnUiThread(new PreviewLayoutTask(this, width, height));
	}
}
