/*
 * Interprets numbered remote-control commands that arrive through the DataCallback and turns them
 * into Main actions: refreshing the device, taking pictures, starting or stopping recording,
 * zooming, face tracking and switching cameras. Most commands also send an analytics event.
 * Nothing happens while Main has no camera view. Two flags are shared with ContinuousCaptureThread
 * and ContinuousRecordThread: commands 807 and 809 set one flag and start a thread that zooms in
 * steps while it stays true, and command 810 clears both.
 */
package com.torrodor.stick;

import com.torrodor.app.AnalyticsTracker;
import com.torrodor.ble.DataCallback;

// Handle remote control commands
final class CameraCommandHandler implements DataCallback {
    /**
     * ContinuousCaptureThread reads this on each loop pass and keeps zooming in while it is true;
     * only command 810 sets it back to false.
     */
    boolean continuousCapture;
    /**
     * The same kind of loop flag for ContinuousRecordThread, which zooms out while it is true.
     */
    boolean continuousRecording;
    final Main activity;

    CameraCommandHandler(Main main) {
        activity = main;
    }

    @Override
    public final void onEvent(int command, byte[] params) {
    	
        if (activity.cameraView != null) {
            switch (command) {

                // Refreshes the device state, then makes the dock connector drop its dock address
                // and redraw; the connector may be null, so it is checked first.
                case 800:
                    activity.refreshDeviceState();
                    if (activity.deviceConnector != null) {
                        activity.deviceConnector.setDockAddress((String) null);
                        activity.deviceConnector.refresh();
                    }
                    return;

                case 804:
                    // While recording only showControls() runs; otherwise the path depends on
                    // whether captureMode is 1.
                    if (activity.cameraView.recording) {
                    	activity.showControls();
                    } else {
                        activity.resetPanels();
                        if (activity.captureMode == 1) {
                        	activity.takeSnapshot();
                        } else {
                        	Main.toggleCaptureMode(activity);
                        }
                    }
                    AnalyticsTracker.getInstance().trackRemoteTakePic(activity.device, Main.isFrontCamera(activity));
                    return;

                case 805:
                    if (activity.cameraView.recording ) {
                        // Ignored within 2000 ms of recordStartTime. After that, tracking stops, and
                        // captureMode 2 also gets toggleCaptureMode() first.
                        if (Long.valueOf(System.currentTimeMillis() - activity.recordStartTime) > 2000) {
                            if (activity.captureMode == 2) {
                            	Main.toggleCaptureMode(activity);
                            }
                            activity.stopTracking();
                        }
                        return;
                    } else {
                        activity.resetPanels();

                        // Not recording: toggleCaptureMode() runs unless already in captureMode 2, then
                        // recording state is reset and controls hidden before onRecordingStarted().
                        if (activity.captureMode != 2) {
                        	Main.toggleCaptureMode(activity);
                        }
                        // Pending controller work is cancelled and the panels are reset again,
                        // after the mode toggle and before recording begins.
                        activity.cameraController.cancelAll();
                        activity.resetPanels();
                        Main.onRecordingStarted(activity);
                        
                        AnalyticsTracker.getInstance().trackRemoteVideo(activity.device, Main.isFrontCamera(activity));
                    }
                    return;

                    // Take picture
                case 806:
                    activity.resetPanels();
                    // Zooms in by one step, passing true where ContinuousCaptureThread passes
                    // false on each repeated step.
                    Main.stepZoomIn(activity, true);
                    AnalyticsTracker.getInstance().trackRemoteZoomClick(activity.device, true);
                    return;

                    // Take picture repeatedly
                case 807:
                    activity.resetPanels();
                    // The flag is set before the thread starts so that its first loop check sees
                    // true; otherwise the thread would exit at once.
                    continuousCapture = true;
                    new ContinuousCaptureThread(this).start();
                    AnalyticsTracker.getInstance().trackRemoteZoomLongClick(activity.device, true);
                    return;

                    // Toggle recording status
                case 808:
                    activity.resetPanels();
                    Main.stepZoomOut(activity, true);
                    AnalyticsTracker.getInstance().trackRemoteZoomClick(activity.device, false);
                    return;

                    // Recording repeatedly
                case 809:
                    activity.resetPanels();
                    // The flag is set before starting the thread, for the same reason as in
                    // command 807.
                    continuousRecording = true;
                    new ContinuousRecordThread(this).start();
                    AnalyticsTracker.getInstance().trackRemoteZoomLongClick(activity.device, false);
                    return;

                    // Stop capture processes
                case 810:
                    // Clearing both flags ends whichever continuous zoom loop is running at its
                    // next check, within about 50 ms.
                    continuousCapture = false;
                    continuousRecording = false;
                    return;

                case 811:
                    if (activity.cameraController != null) {
                        // The command code itself, 811, is passed as the level.
                        activity.cameraController.setLevel(command);
                        return;
                    }
                    return;

                    // Face tracking
                case 812:
                    activity.resetPanels();
                    // In captureMode 2, tracking toggles only while recording. In any other mode,
                    // the face panel is opened first if its button is not selected, and then
                    // tracking is toggled.
                    if (activity.captureMode == 2) {
                        if (activity.cameraView.recording) {
                            if (activity.isTracking()) {
                                activity.stopTracking();
                            } else {
                                activity.startTracking();
                            }
                        }
                    } else {
                        if (!activity.faceModeButton.isSelected()) {
                        	Main.toggleFacePanel(activity);
                        }
                        Main.toggleTracking(activity);
                    }
                    // isTracking() is read after the change, so the event reports the new state.
                    AnalyticsTracker.getInstance().trackRemoteFaceTracking(activity.device, activity.isTracking());
                    return;

                    // Switch between camera
                case 813:
                    activity.resetPanels();
                    // Switching is refused during recording, and in that case no analytics event
                    // is sent.
                    if (!activity.cameraView.recording) {
                        Main.switchCamera(activity);
                        AnalyticsTracker.getInstance().trackRemoteSwitchCamera(activity.device, Main.isFrontCamera(activity));
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
