/*
 * Empties the input field of the socket client's activity.
 */
package com.galnovio.wonderfie.book.gui;

final class ClearTextTask implements Runnable {

    final ArticleEditSocketClient client;

    ClearTextTask(final ArticleEditSocketClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.activity.inputText.setText("");
    }
}
