/*
 * Routes toolbar taps on main to camera actions by view id: flash, camera switch, timer, gallery,
 * face panel, capture mode and control bar visibility. Only the camera switch is reported to
 * analytics.
 */
package com.torrodor.stick;

import android.view.View;

import com.torrodor.app.AnalyticsTracker;

/**
 * Layout-based toolbar click listener: maps button IDs to camera actions.
 */
final class ToolbarClickListener implements View.OnClickListener {
    final Main main;

    ToolbarClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        // Starts as true and is cleared when the camera after the switch is not id 1.
        boolean frontCamera = true;
        int id = view.getId();
        if (id == com.galnovio.gw.ViewIds.flash) {
            Main.cycleFlashMode(main);
        } else if (id == com.galnovio.gw.ViewIds.switchCamera) {
            Main.switchCamera(main);
            AnalyticsTracker.getInstance();
            // Read after switchCamera, so the newly selected camera is reported.
            if (main.cameraView.getCameraId() != 1) {
                frontCamera = false;
            }
            AnalyticsTracker.trackSwitchCamera(main.device, frontCamera);
        } else if (id == com.galnovio.gw.ViewIds.timer) {
            // The timer button runs ImageRotateTask directly on the click thread instead of
            // posting it.
            new ImageRotateTask(main).run();
        } else if (id == com.galnovio.gw.ViewIds.gallery) {
            Main.openPhotoGallery(main);
        } else if (id == com.galnovio.gw.ViewIds.faceMode) {
            Main.toggleFacePanel(main);
        } else if (id == com.galnovio.gw.ViewIds.photoMode) {
            Main.toggleCaptureMode(main);
        } else if (id == com.galnovio.gw.ViewIds.controlBarToggle && main.controlBar != null) {
            if (main.controlBar.getVisibility() == View.VISIBLE) {
                main.controlBar.setVisibility(View.GONE);
            } else {
                main.controlBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
