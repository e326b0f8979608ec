/*
 * Runnable that syncs tags through BookTagSyncManager on the thread running it; BookListHandler
 * starts it on a new thread.
 */
package com.galnovio.wonderfie.book.handler;

import com.galnovio.wonderfie.book.session.BookTagSyncManager;

final class BookListRefresher implements Runnable {
    final BookListHandler handler;

    BookListRefresher(BookListHandler bookListHandler) {
        handler = bookListHandler;
    }

    @Override
    public final void run() {
        BookTagSyncManager.getInstance().syncTags();
    }
}
