/*
 * Feeds each later like-list page to the activity through appendBooks and keeps a reference to it.
 * On finish, it hands that page to handleLoadedBooks.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Handler;

import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.cache.ResultListener;

import java.util.List;

/**
 * Next-page handler for the like list. Nothing is cleared, and onList and onUpdate behave the
 * same.
 */
final class LikeListLoadMoreCallback implements ResultListener<Book> {

    final UserBookLikeListActivity activity;

    LikeListLoadMoreCallback(final UserBookLikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        // No isFinishing check is made here. The page is null if neither onList nor onUpdate has
        // run.
        activity.handleLoadedBooks(books);
    }

    @Override
    public final void onList(final List<Book> books) {
        if (!activity.isFinishing()) {
            this.books = books;
            activity.appendBooks(books);
        }
    }

    @Override
    public final void onNoUpdate() {
        activity.showNetworkError();
    }

    @Override
    public final void onUpdate(final List<Book> books) {
        if (!activity.isFinishing()) {
            this.books = books;
            activity.appendBooks(books);
        }
    }

    @Override
    public final Handler getHandler() {
        return activity.handler;
    }

    /**
     * Last page received; onFinish reads it.
     */
    private List<Book> books;

}
