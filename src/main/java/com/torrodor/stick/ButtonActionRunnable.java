/*
 * Runs one face-tracking action on main's camera controller for a clicked view id, then reports
 * that choice to AnalyticsTracker with main.device.
 */
package com.torrodor.stick;

import com.torrodor.app.AnalyticsTracker;

/**
 * Runnable dispatched on button click — executes the face-tracking action.
 */
final class ButtonActionRunnable implements Runnable {
    final ButtonClickListener parent;
    final int buttonId;

    ButtonActionRunnable(ButtonClickListener parent, int buttonId) {
        this.parent = parent;
        this.buttonId = buttonId;
    }

    @Override
    public final void run() {
        // With no camera controller nothing happens, and no analytics event is sent either.
        if (parent.main.cameraController == null) {
            return;
        }
        // Each of the four ids maps to one handle50x call and one matching analytics event, and
        // any other id does nothing. For example, faceDouble calls handle502 and then
        // trackFaceTrackingDouble.
        if (buttonId == com.galnovio.gw.ViewIds.faceSingle) {
            parent.main.cameraController.handle501();
            // The returned instance is not used, because the tracking call that follows is static.
            AnalyticsTracker.getInstance();
            AnalyticsTracker.trackFaceTrackingSingle(parent.main.device);
        } else if (buttonId == com.galnovio.gw.ViewIds.faceDouble) {
            parent.main.cameraController.handle502();
            AnalyticsTracker.getInstance();
            AnalyticsTracker.trackFaceTrackingDouble(parent.main.device);
        } else if (buttonId == com.galnovio.gw.ViewIds.faceMulti) {
            parent.main.cameraController.handle503();
            AnalyticsTracker.getInstance();
            AnalyticsTracker.trackFaceTrackingMulti(parent.main.device);
        } else if (buttonId == com.galnovio.gw.ViewIds.faceMove) {
            parent.main.cameraController.handle504();
            AnalyticsTracker.getInstance();
            AnalyticsTracker.trackFaceTrackingMove(parent.main.device);
        }
    }
}
