/*
 * Applies one progress value to the final progress bar on the handler's thread.
 */
package com.torrodor.gui;

final class ProgressUpdateTask implements Runnable {
    final int progress;
    final ProgressThread owner;
    ProgressUpdateTask(final ProgressThread t, final int p) {
    	this.owner = t;
        this.progress = p;
    }
    @Override
    public final void run() {
        this.owner.activity.finalProgressBar.setProgress(this.progress);
    }
}
