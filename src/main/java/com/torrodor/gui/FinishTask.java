/*
 * Releases the activity's resources first, then finishes it.
 */
package com.torrodor.gui;

final class FinishTask implements Runnable {
    final PanoramaActivity activity;

    FinishTask(PanoramaActivity a) {
        this.activity = a;
    }

    @Override
    public final void run() {
        PanoramaActivity.releaseResources(this.activity);
        this.activity.finish();
    }
}
