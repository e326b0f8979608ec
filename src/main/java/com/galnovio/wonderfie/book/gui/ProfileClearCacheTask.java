package com.galnovio.wonderfie.book.gui;

/**
 * Runs showNetworkError() on the UI thread after the user sync failed.
 */
final class ProfileClearCacheTask implements Runnable {

    final ProfileLoadTask loadTask;

    ProfileClearCacheTask(final ProfileLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void run() {
        loadTask.activity.showNetworkError();
    }

}
