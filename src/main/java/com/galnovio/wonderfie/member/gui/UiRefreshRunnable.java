/*
 * Posted to the UI thread by RefreshRunnable to rerun reloadStats with the refreshed cached
 * counts.
 */
package com.galnovio.wonderfie.member.gui;

final class UiRefreshRunnable implements Runnable {
    UiRefreshRunnable(RefreshRunnable refreshTask) {
        this.refreshTask = refreshTask;
    }

    final RefreshRunnable refreshTask;

    @Override
    public void run() {
        refreshTask.fragment.reloadStats();
    }
}
