/*
 * Runnable that, when run, calls Main.access$11300 with the activity it holds.
 */
package com.torrodor.integration;

final class PendingStartTask implements Runnable {
	final Main mainActivity;

	PendingStartTask(Main main) {
		mainActivity = main;
	}

	@Override
	public final void run() {
		Main.access$11300(mainActivity);
	}
}
