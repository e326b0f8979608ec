/*
 * UI-thread step posted after the follow pages sync; it reloads the profile's account view.
 */
package com.galnovio.wonderfie.book.gui;

final class ProfileRefreshTask implements Runnable {

    final ProfileLoadTask loadTask;

    ProfileRefreshTask(final ProfileLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void run() {
        loadTask.activity.loadAccount();
    }

}
