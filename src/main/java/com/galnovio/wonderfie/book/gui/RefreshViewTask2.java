package com.galnovio.wonderfie.book.gui;

/**
 * Same as RefreshViewTask: calls updateActionButton on the client's activity on the UI thread.
 */
final class RefreshViewTask2 implements Runnable {

    final ArticleEditSocketClient client;

    RefreshViewTask2(final ArticleEditSocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.updateActionButton();
    }
}
