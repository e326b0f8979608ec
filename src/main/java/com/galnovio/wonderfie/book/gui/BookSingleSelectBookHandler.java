/*
 * Records the MyBook carried in a delivered message as the screen's current single selection,
 * replacing any earlier pick; msg.obj must be a MyBook or the cast throws.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.util.MessageCallback;

final class BookSingleSelectBookHandler implements MessageCallback {

    final BookSingleSelectActivity activity;

    BookSingleSelectBookHandler(BookSingleSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Message msg) {
        activity.selectedBook = (MyBook) msg.obj;
    }
}
