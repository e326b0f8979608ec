/*
 * Background step for the like list. It syncs follow data for a page of books, then posts
 * LikeListApplyBooksTask to the UI thread with the sync result.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.book.cache.BookHelper;

import java.util.List;

final class LikeListLoadBooksTask implements Runnable {

    final UserBookLikeListActivity activity;
    final List books;

    LikeListLoadBooksTask(final UserBookLikeListActivity activity, final List books) {
        this.activity = activity;
        this.books = books;
    }

    @Override
    public final void run() {
        // The boolean result decides whether the grid is redrawn.
        boolean sync = BookHelper.syncFollowBooks(activity, books);
        activity.runOnUiThread(new LikeListApplyBooksTask(this, sync));
    }
}
