/*
 * Turns recording state callbacks into analytics events for Main's current device: preview start,
 * stop and reset map to the single, double and multi face-tracking events, the same mapping
 * CaptureStatusListener uses.
 */
package com.torrodor.stick;

import com.torrodor.camera.capture.StateListener;
import com.torrodor.app.AnalyticsTracker;

final class RecordStatusListener implements StateListener {
    final Main activity;

    RecordStatusListener(final Main main) {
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
