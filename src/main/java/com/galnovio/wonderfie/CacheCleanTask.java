/*
 * Runs CacheRequest.checkInform while holding the app's cacheLock, so overlapping runs started by
 * WFApp.startInformCheck take turns.
 */
package com.galnovio.wonderfie;

import com.galnovio.wonderfie.cache.CacheRequest;

final class CacheCleanTask implements Runnable {

	CacheCleanTask(WFApp app) {
		this.app = app;
	}
	
	final WFApp app;

	@Override
	public final void run() {
		synchronized (app.cacheLock) {
			new CacheRequest().checkInform();
		}
	}
}
