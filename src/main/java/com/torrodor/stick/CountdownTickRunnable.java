/*
 * Applies one countdown tick on the UI thread.
 */
package com.torrodor.stick;

/**
 * Updates countdown display text
 */
final class CountdownTickRunnable implements Runnable {
    final TimerCountdownListener listener;
    final int count;

    CountdownTickRunnable(TimerCountdownListener listener, int count) {
        this.listener = listener;
        this.count = count;
    }

    @Override
    public final void run() {
        Main.selectFaceOption(listener.main, listener.main.statusText, count);
        // A count of 0 still calls selectFaceOption but leaves the text as it was.
        if (count > 0) {
            listener.main.statusText.setText("" + count);
        }
    }
}
