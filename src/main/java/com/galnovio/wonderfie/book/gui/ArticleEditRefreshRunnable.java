package com.galnovio.wonderfie.book.gui;

/**
 * Stops playback before refreshing. Without a player, the views are not refreshed.
 */
final class ArticleEditRefreshRunnable implements Runnable {
    final ArticleEditActivity activity;

    ArticleEditRefreshRunnable(ArticleEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.socketClient == null) {
            return;
        }
        if (this.activity.socketClient.l() || this.activity.socketClient.m()) {
            this.activity.socketClient.k();
        }
        this.activity.updateActionButton();
    }
}
