/*
 * Drives Main's countdown text: showPreview makes it visible, each tick is posted to the UI thread
 * as a CountdownUpdateRunnable, and hidePreview clears and hides the text.
 */
package com.torrodor.integration;

import com.torrodor.camera.CountdownListener;

final class CountdownCallback implements CountdownListener {
    final Main main;

    CountdownCallback(final Main main) {
        this.main = main;
    }

    @Override
    public final void showPreview() {
        // 0 is View.VISIBLE.
        this.main.countdownText.setVisibility(0);
    }

    @Override
    public final void showCountdown(final int n) {
        // runOnUiThread runs the update at once when already on the UI thread, and queues it
        // otherwise.
        this.main.runOnUiThread(new CountdownUpdateRunnable(this, n));
    }

    @Override
    public final void hidePreview() {
        this.main.countdownText.setText("");
        // 8 is View.GONE, so the hidden text also gives up its layout space.
        this.main.countdownText.setVisibility(8);
    }
}
