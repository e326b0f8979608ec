/*
 * Turns capture state callbacks into analytics events for Main's current device: preview start,
 * preview stop and reset map to the single, double and multi face-tracking events. It behaves the
 * same as RecordStatusListener.
 */
package com.torrodor.stick;

import com.torrodor.camera.capture.StateListener;
import com.torrodor.app.AnalyticsTracker;

final class CaptureStatusListener implements StateListener {
    final Main activity;

    CaptureStatusListener(final Main main) {
        activity = main;
    }

    @Override
    public final void onPreviewStart() {
        AnalyticsTracker.getInstance().trackFaceTrackingSingle(activity.device);
    }

    @Override
    public final void onPreviewStop() {
        AnalyticsTracker.getInstance().trackFaceTrackingDouble(activity.device);
    }

    @Override
    public final void onReset() {
        AnalyticsTracker.getInstance().trackFaceTrackingMulti(activity.device);
    }
}
