package com.galnovio.wonderfie.book.gui;

import org.java_websocket.enums.ReadyState;

/**
 * Closes the socket, if open or still connecting, before refreshing the action button. Without a
 * socket client nothing happens.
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
