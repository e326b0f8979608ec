/*
 * Turns a tap in the face-tracking menu into a tracking mode number and starts tracking with it.
 */
package com.torrodor.integration;

import android.view.View;
import com.galnovio.gw.R;

/**
 * The face-tracking menu: image_red, image_yellow, image_yellowtop and image_yellowbottom start
 * tracking modes 501 to 504.
 */
final class ControlButtonClickListener implements View.OnClickListener {
    final Main main;

    ControlButtonClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        int mode;
        if (id == R.id.image_red) {
            mode = 501;
        } else if (id == R.id.image_yellow) {
            mode = 502;
        } else if (id == R.id.image_yellowtop) {
            mode = 503;
        } else if (id == R.id.image_yellowbottom) {
            mode = 504;
        } else {
            // Any other view id returns here, leaving the current selection and tracking
            // untouched.
            return;
        }
        // The selection is cleared before startFaceTracking runs; for example, a tap on
        // image_yellow clears it and then starts mode 502.
        main.clearFaceTrackingSelection();
        Main.startFaceTracking(main, mode);
    }
}
