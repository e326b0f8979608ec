/*
 * When the dock client reports connected, restarts the camera and opens the face panel if the
 * face-mode button exists and is not yet selected; otherwise it does nothing.
 */
package com.torrodor.stick;

final class ConditionalRestartTask implements Runnable {
	final Main activity;

	ConditionalRestartTask(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.deviceManager.getDockClient().connected) {
			activity.cameraView.restartCamera();
			if (activity.faceModeButton != null &&
					!activity.faceModeButton.isSelected())
				Main.toggleFacePanel(activity);
		}
	}
}
