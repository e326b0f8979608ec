package com.galnovio.wonderfie.book.gui;

import android.os.Handler;

import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.listener.ResultListener;

import java.util.List;

/**
 * Next-page handler for the like list. Nothing is cleared, and onLoaded and onRefreshed behave the
 * same.
 */
final class LikeListLoadMoreCallback implements ResultListener<Book> {

    final UserBookLikeListActivity activity;

    LikeListLoadMoreCallback(final UserBookLikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadStarted() {
        // Passes this callback's own last page, which is null before the first result.
        UserBookLikeListActivity.access$2800(activity, books);
    }

    @Override
    public final void onLoaded(final List<Book> books) {
        if (!activity.isFinishing()) {
            this.books = books;
            UserBookLikeListActivity.access$2600(activity, books);
        }
    }

    @Override
    public final void onLoadFailed() {
        UserBookLikeListActivity.access$3200(activity);
    }

    @Override
    public final void onRefreshed(final List<Book> books) {
        if (!activity.isFinishing()) {
            this.books = books;
            UserBookLikeListActivity.access$2600(activity, books);
        }
    }

    @Override
    public final Handler getHandler() {
        return activity.handler;
    }

    private List<Book> books;

}
