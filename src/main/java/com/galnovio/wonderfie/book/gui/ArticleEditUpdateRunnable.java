package com.galnovio.wonderfie.book.gui;

/**
 * Runnable that connects the edit screen's socket through connectSocket when run.
 */
final class ArticleEditUpdateRunnable implements Runnable {

    final ArticleEditActivity activity;

    ArticleEditUpdateRunnable(ArticleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.connectSocket();
    }
}
