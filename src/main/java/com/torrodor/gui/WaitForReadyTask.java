package com.torrodor.gui;

final class WaitForReadyTask implements Runnable {
    final PanoramaActivity activity;
    WaitForReadyTask(final PanoramaActivity a) {
        super();
        this.activity = a;
    }
    @Override
    public final void run() {
        // Blocks this thread, polling once a second, until the dock has answered its handshake, so
        // it must not run on the UI thread.
        while (!this.activity.dockManager.isReady()) {
            try {
                Thread.sleep(1000);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Capture begins on the handler's thread one second after readiness is seen.
        this.activity.handler.postDelayed(new ShowTask(this), 1000);
    }
}
