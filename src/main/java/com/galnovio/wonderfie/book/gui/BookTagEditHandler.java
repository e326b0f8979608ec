/*
 * Passes the tag in a delivered message to onTagAction, with arg1 as the action code; the
 * message's obj must be a BookExtraInfo.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfie.util.MessageCallback;

final class BookTagEditHandler implements MessageCallback {

    final BookTagActivity activity;

    BookTagEditHandler(BookTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(Message msg) {
        BookExtraInfo tag = (BookExtraInfo) msg.obj;
        activity.onTagAction(tag, msg.arg1);
    }
}
