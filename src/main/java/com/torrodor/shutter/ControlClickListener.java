/*
 * Dispatches capture-control clicks to Main, using captureState to pick the shutter action: state
 * 1 takes a photo, and any other state enters recording mode. The photo and record mode buttons
 * call toggleRecording only when captureState is not already 1 or 2 respectively, so tapping the
 * current mode again does not flip it away.
 */
package com.torrodor.shutter;

import android.view.View;

import com.galnovio.gw.R;

// Handle clicks for capture controls
final class ControlClickListener implements View.OnClickListener {
    final Main mainActivity;

    ControlClickListener(final Main activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.shutter_shutter) {
            if (mainActivity.captureState == 1) {
                mainActivity.capturePhoto();
            } else {
                mainActivity.enterRecordingMode();
            }
        } else if (viewId == R.id.shutter_gallery) {
            mainActivity.openGallery();
        } else if (viewId == R.id.shutter_stop) {
            mainActivity.exitRecordingMode();
        } else if (viewId == R.id.shutter_mode_photo) {
            if (mainActivity.captureState != 1) {
                mainActivity.toggleRecording();
            }
        } else if (viewId == R.id.shutter_mode_record) {
            if (mainActivity.captureState != 2) {
                mainActivity.toggleRecording();
            }
        }
    }
}
