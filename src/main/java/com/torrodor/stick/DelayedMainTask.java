package com.torrodor.stick;

final class DelayedMainTask implements Runnable {
    final Main activity;

    DelayedMainTask(Main main) {
        activity = main;
    }

    @Override
    public final void run() {
        // Runnable wrapper so refreshDeviceState() can be posted to a handler.
        activity.refreshDeviceState();
    }
}
