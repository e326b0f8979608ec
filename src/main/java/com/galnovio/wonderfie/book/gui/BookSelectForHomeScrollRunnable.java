/*
 * Scrolls the selection strip to its right end, using the container's current width as the x
 * offset and 0 for y.
 */
package com.galnovio.wonderfie.book.gui;

final class BookSelectForHomeScrollRunnable implements Runnable {

    final BookSelectForHomeActivity activity;

    BookSelectForHomeScrollRunnable(BookSelectForHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(activity.container.getWidth(), 0);
    }
}
