/*
 * Stitch events: a start, then either a finished Bitmap or a finish flag when none was made.
 */
package com.torrodor.panorama;

import android.graphics.Bitmap;

public interface StitchCallback {
    void onStitchStart();

    void onStitchDone(Bitmap bitmap);

    void onStitchFinished(boolean stitchOk);
}
