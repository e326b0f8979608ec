/*
 * The "no" answer to the stitch retry question only clears Main.extraAlert, so no retry starts.
 */
package com.torrodor.integration;

final class StitchRetryNoRunnable implements Runnable {
    final StitchRetryDialogRunnable owner;

    StitchRetryNoRunnable(final StitchRetryDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.main.extraAlert = null;
    }
}
