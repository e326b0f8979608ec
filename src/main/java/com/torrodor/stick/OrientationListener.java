/*
 * Each orientation reading, in degrees or ORIENTATION_UNKNOWN, goes first to
 * Main.handleOrientation and then to the camera view. OrientationEventListener delivers readings
 * only after enable() has been called.
 */
package com.torrodor.stick;

import android.content.Context;
import android.view.OrientationEventListener;

// Forward orientation changes to the activity and the camera view
final class OrientationListener extends OrientationEventListener {
    final Main activity;

    OrientationListener(Main main, Context context) {
        super(context);
        activity = main;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        Main.handleOrientation(activity, orientation);
        activity.cameraView.updateOrientation(orientation);
    }
}
