/*
 * Toggles a book in or out of the home selection when a message carrying a MyBook arrives. A book
 * whose seq is already selected is removed from the view, id list, map and count, as the remove
 * listener does; otherwise addBookView adds it.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.view.View;

import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.util.MessageCallback;

final class BookSelectForHomeToggleHandler implements MessageCallback {

    final BookSelectForHomeActivity activity;

    BookSelectForHomeToggleHandler(BookSelectForHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Message msg) {
        MyBook myBook = (MyBook) msg.obj;
        int bookId = myBook.getSeq();
        if (activity.selectedIds.contains(bookId)) {
            // The view is found by tag equality, so it must have been tagged with the seq as an
            // Integer.
            View viewToRemove = activity.container.findViewWithTag(bookId);
            activity.container.removeView(viewToRemove);
            activity.selectedIds.remove((Integer) bookId);
            activity.bookMap.remove(bookId);
            activity.updateCount();
        } else {
            activity.addBookView(bookId);
        }
    }
}
