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
        // Passes this callback's own last page, which is null before the first result.
        UserBookLikeListActivity.access$2800(activity, books);
    }

    @Override
    public final void onList(final List<Book> books) {
        if (!activity.isFinishing()) {
            this.books = books;
            UserBookLikeListActivity.access$2600(activity, books);
        }
    }

    @Override
    public final void onNoUpdate() {
        UserBookLikeListActivity.access$3200(activity);
    }

    @Override
    public final void onUpdate(final List<Book> books) {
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
