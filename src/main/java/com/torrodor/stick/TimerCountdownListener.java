/*
 * Drives main.statusText through a self-timer. Ticks are passed to the UI thread, finishing shows
 * timerSeconds, and cancelling clears and hides the text.
 */
package com.torrodor.stick;

import android.view.View;

/**
 * Self-timer countdown listener.
 */
final class TimerCountdownListener implements com.torrodor.camera.CountdownListener {
    final Main main;

    TimerCountdownListener(Main main) {
        this.main = main;
    }

    @Override // Resets the countdown and hides its text
    public final void onCountdownCancelled() {
        Main.animateCaptureIcon(main);
        main.statusText.setText("");
        main.statusText.setVisibility(View.GONE);
    }

    @Override
    public final void onCountdownFinished() {
        // Finish and cancel update the view directly, so unlike ticks they must be called on the
        // UI thread.
        main.statusText.setText(String.valueOf(main.timerSeconds));
        main.statusText.setVisibility(View.VISIBLE);
    }

    @Override // Tick: update countdown display
    public final void onCountdownTick(int count) {
        main.runOnUiThread(new CountdownTickRunnable(this, count));
    }
}
