/*
 * Shows message as a short toast; WFApp.showToast posts it to the top activity's UI thread so it
 * runs on a looper thread.
 */
package com.galnovio.wonderfie;

import android.widget.Toast;

final class ShowToastTask implements Runnable {

	ShowToastTask(WFApp app, String message) {
		this.app = app;
		this.message = message;
	}
	
	final WFApp app;
	final String message;

	@Override
	public void run() {
		Toast.makeText(WFApp.getInstance(), message, Toast.LENGTH_SHORT).show();
	}
}
