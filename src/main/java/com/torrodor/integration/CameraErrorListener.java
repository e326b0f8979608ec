/*
 * Turns a camera recording error into feedback on Main: the recording controls are reset, then the
 * message is shown as a short hint bar at the UI rotation.
 */
package com.torrodor.integration;

import android.widget.Toast;
import com.torrodor.camera.ErrorListener;
import com.torrodor.dialog.HintBar;

final class CameraErrorListener implements ErrorListener {
    final Main main;

    CameraErrorListener(final Main main) {
        this.main = main;
    }

    @Override
    public final void onRecordError(final String s) {
        // Without a camera view there are no recording controls to reset, but the hint still
        // shows.
        if (this.main.cameraView != null) {
            this.main.resetRecordUi();
        }
        HintBar.show(this.main, s, Toast.LENGTH_SHORT, this.main.uiRotation);
    }
}
