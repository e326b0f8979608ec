/*
 * Delayed task posted by ArticleInputListener through the input view; asks the activity to show
 * the keyboard.
 */
package com.galnovio.wonderfie.book.gui;

final class ArticleInputShowKeyboardTask implements Runnable {

    final ArticleInputListener listener;

    ArticleInputShowKeyboardTask(final ArticleInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.showKeyboard();
    }
}
