/*
 * Shows Main's failure tip for a failed panorama stitch, reaching Main through the owning
 * PanoramaCallbackImpl.
 */
package com.torrodor.integration;

import com.galnovio.gw.R;

final class StitchFailureRunnable implements Runnable {
    final PanoramaCallbackImpl owner;

    StitchFailureRunnable(final PanoramaCallbackImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.main.showTip(this.owner.main.getString(R.string.Failure), this.owner.main.getString(R.string.Stitch_fail), -1);
    }
}
