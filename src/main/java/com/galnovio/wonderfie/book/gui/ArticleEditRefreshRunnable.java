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
        if (this.activity.player == null) {
            return;
        }
        if (this.activity.player.isPlaying() || this.activity.player.isPaused()) {
            this.activity.player.stop();
        }
        ArticleEditActivity.refreshViews(this.activity);
    }
}
