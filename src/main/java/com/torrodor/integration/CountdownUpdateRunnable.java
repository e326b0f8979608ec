/*
 * Applies one countdown tick on the UI thread: Main updates the countdown view with the value,
 * then a positive value is written as the text.
 */
package com.torrodor.integration;

final class CountdownUpdateRunnable implements Runnable {
    final CountdownCallback callback;
    final int progress;

    CountdownUpdateRunnable(final CountdownCallback callback, final int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public final void run() {
        Main.updateCountdownView(this.callback.main, this.callback.main.countdownText, this.progress);
        // At 0 or below the text keeps its old content; for example 3 shows "3", while 0 changes
        // nothing.
        if (this.progress > 0) {
            this.callback.main.countdownText.setText("" + this.progress);
        }
    }
}
