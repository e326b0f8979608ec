/*
 * Turns sensor orientation changes into the activity's base orientation.
 */
package com.torrodor.gui;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationHandler extends OrientationEventListener {
    final PanoramaActivity activity;

    public OrientationHandler(PanoramaActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Readings with the unknown value are dropped.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
            return;
        int i = com.android.camera.panorama.p.a(orientation, this.activity.baseOrientation);
        // updateRotation is called only when the computed value differs from the current base.
        if (this.activity.baseOrientation == i)
            return;
        this.activity.baseOrientation = i;
        this.activity.updateRotation();
    }
}
