package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.gwbrand.GwAppLauncher;

/**
 * Fetches the dock app's launch addresses off the UI thread, so the dock button can open them
 * when the dock connection service is not running.
 */
final class BrandRunnable implements Runnable {
	final CameraActivity activity;

	BrandRunnable(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		GwAppLauncher.getInstance().refreshUrls();
	}
}
