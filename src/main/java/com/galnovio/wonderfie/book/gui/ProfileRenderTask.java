/*
 * UI-thread step posted after the user's counts refresh; it redraws the user stats.
 */
package com.galnovio.wonderfie.book.gui;

final class ProfileRenderTask implements Runnable {

    final ProfileLoadTask loadTask;

    ProfileRenderTask(final ProfileLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void run() {
        loadTask.activity.loadUserStats();
    }

}
