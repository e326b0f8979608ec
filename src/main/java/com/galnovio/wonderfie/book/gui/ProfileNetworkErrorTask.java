package com.galnovio.wonderfie.book.gui;

/**
 * Runs showNetworkError() on the UI thread after the user sync failed.
 */
final class ProfileNetworkErrorTask implements Runnable {

    final ProfileLoadTask loadTask;

    ProfileNetworkErrorTask(final ProfileLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void run() {
        loadTask.activity.showNetworkError();
    }

}
