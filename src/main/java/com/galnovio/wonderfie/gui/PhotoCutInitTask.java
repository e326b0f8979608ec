/*
 * Runnable that asks GrabCutHistory to clear stale caches for the photo-cut activity; it holds no
 * other state.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.graphlibray.view.GrabCutHistory;

final class PhotoCutInitTask implements Runnable {

	final PhotoCutActivity activity;

	PhotoCutInitTask(PhotoCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		GrabCutHistory.clearStaleCaches(activity);
	}
}
