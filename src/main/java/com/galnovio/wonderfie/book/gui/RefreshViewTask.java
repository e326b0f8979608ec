package com.galnovio.wonderfie.book.gui;

/**
 * Calls updateActionButton on the client's activity. Posted so it runs on the UI thread.
 */
final class RefreshViewTask implements Runnable {

    final ArticleEditSocketClient client;

    RefreshViewTask(final ArticleEditSocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.updateActionButton();
    }
}
