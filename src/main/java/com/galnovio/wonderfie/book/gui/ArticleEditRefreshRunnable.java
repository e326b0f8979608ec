package com.galnovio.wonderfie.book.gui;

import org.java_websocket.enums.ReadyState;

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
        if (this.activity.socketClient.isOpen()
                || this.activity.socketClient.getReadyState() == ReadyState.NOT_YET_CONNECTED) {
            this.activity.socketClient.close();
        }
        this.activity.updateActionButton();
    }
}
