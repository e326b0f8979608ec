package com.torrodor.camera.capture;

import java.util.TimerTask;

/**
 * Task driven by the poll timer.
 * Counts down from 10; at zero it notifies the listener, sends message 1 and cancels the timer.
 */
final class CountdownTask extends TimerTask {

    final ControlHandler owner;
    int remaining = 10;

    CountdownTask(ControlHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        new StringBuilder().append("timer\u5012\u6578:").append(remaining);

        // The decrement comes before the check, so with remaining starting at 10 the zero branch
        // runs on the tenth call.
        remaining--;
        if (remaining == 0) {
            if (owner.listener != null) {
                owner.listener.onControlState(true);
                // The listener is told first; with no listener, only message 1 and the cancel
                // happen.
                owner.abortRecordingIfActive();
            }
            owner.sendMessage(owner.obtainMessage(1));
            owner.pollTimer.cancel();
        }
    }
}
