package com.galnovio.wonderfie.book.gui;

/**
 * Runnable that refreshes the edit screen through updateViews when run.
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
