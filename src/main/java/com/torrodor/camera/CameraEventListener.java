package com.torrodor.camera;

/**
 * Call back interface for gesture commands.
 */
public interface CameraEventListener {
	/**
	 * onEvent fires when 700 completes a key sequence; onKey fires on every key release.
	 */
	void onEvent();

	void onKey(int key);

	void onKeyAction(int key, int action);
}
