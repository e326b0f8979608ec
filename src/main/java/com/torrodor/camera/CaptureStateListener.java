/*
 * Callback interface with three no-argument notifications: start, pause and stop.
 */
package com.torrodor.camera;

public interface CaptureStateListener {
	void onStart();
	void onPause();
	void onStop();
}
