/*
 * Hides the zoom slider and, unless the camera controller still has a pending key, deselects the
 * face mode button; nothing changes once the activity is finishing. The OverlayTimeoutTask is held
 * only to reach its activity.
 */
package com.torrodor.stick;

import android.view.View;

// Hide zoom slider
final class ResetStateTask implements Runnable {
    final OverlayTimeoutTask task;

    ResetStateTask(OverlayTimeoutTask timeoutTask) {
        task = timeoutTask;
    }

    @Override
    public final void run() {
        if (!task.activity.isFinishing()) {
            task.activity.zoomSlider.setVisibility(View.GONE);
            if (!task.activity.cameraController.hasPendingKey()) {
                task.activity.faceModeButton.setSelected(false);
            }
        }
    }
}
