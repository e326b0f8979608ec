/*
 * Routes clicks from the shutter sound, camera switch and flash buttons to the matching Main
 * method by comparing the clicked view's id; clicks from any other view are ignored.
 */
package com.torrodor.shutter;

import android.view.View;

import com.galnovio.gw.R;

// Handle clicks for capture actions
final class ActionClickListener implements View.OnClickListener {
    final Main mainActivity;

    ActionClickListener(final Main activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.shutter_sound) {
            mainActivity.toggleShutterSound();
        } else if (viewId == R.id.shutter_switch_camera) {
            mainActivity.switchCamera();
        } else if (viewId == R.id.shutter_flash_lightning) {
            mainActivity.toggleFlashMode();
        }
    }
}
