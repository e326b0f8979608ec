package com.torrodor.integration;

import com.galnovio.gw.R;

final class StitchFailureRunnable implements Runnable {
    final PanoramaCallback owner;

    StitchFailureRunnable(final PanoramaCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Shows the same failure alert that StitchResultRunnable shows for a null bitmap.
        this.owner.main.showAlert(this.owner.main.getString(R.string.Failure), this.owner.main.getString(R.string.Stitch_fail), -1);
    }
}
