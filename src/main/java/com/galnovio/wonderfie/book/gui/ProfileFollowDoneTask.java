/*
 * UI-thread end of ProfileFollowTask. It reloads the account and the user stats, then dismisses
 * the app-wide progress indicator.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.WFApp;

final class ProfileFollowDoneTask implements Runnable {

    final ProfileFollowTask followTask;

    ProfileFollowDoneTask(final ProfileFollowTask followTask) {
        this.followTask = followTask;
    }

    @Override
    public final void run() {
        followTask.activity.loadAccount();
        followTask.activity.loadUserStats();
        WFApp.getInstance().dismissProgress();
    }

}
