/*
 * Notification-queue callback: on any delivered message it closes and clears that queue, then
 * calls restart() to rebuild the upload queue and resubmit unsynced books.
 */
package com.galnovio.wonderfie.book.session;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class BookUploadRetryCallback implements MessageCallback {

    final BookSyncQueue queue;

    BookUploadRetryCallback(BookSyncQueue queue) {
        super();
        this.queue = queue;
    }

    @Override
    public final void deliver(Message message) {
        this.queue.notificationQueue.close(true);
        this.queue.notificationQueue = null;
        this.queue.restart();
    }
}
