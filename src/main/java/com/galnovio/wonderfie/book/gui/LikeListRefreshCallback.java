package com.galnovio.wonderfie.book.gui;

import android.os.Handler;
import android.view.View;

import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.cache.ResultListener;

import java.util.List;

/**
 * First-page handler for the like list. Unlike onList and onUpdate, onFinish and
 * onNoUpdate do not check isFinishing.
 */
final class LikeListRefreshCallback implements ResultListener<Book> {

    final UserBookLikeListActivity activity;

    LikeListRefreshCallback(final UserBookLikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        // Passes the last page received, which is null before the first result.
        activity.handleLoadedBooks(books);
    }

    @Override
    public final void onList(final List<Book> books) {
        if (!activity.isFinishing()) {
            this.books = books;
            synchronized (activity.books) {
                // Emptied before the new page goes to appendBooks, so a refresh replaces the old
                // list instead of adding to it.
                activity.books.clear();
            }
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
            synchronized (activity.books) {
                activity.books.clear();
            }
            activity.appendBooks(books);
            // Size is checked after appendBooks returns. An empty list shows the swipe layout so
            // pull to refresh still works.
            if (activity.books.size() == 0) {
                activity.swipeRefresh.setVisibility(View.VISIBLE);
                activity.refreshLayout.setVisibility(View.GONE);
            } else {
                activity.swipeRefresh.setVisibility(View.GONE);
                activity.refreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final Handler getHandler() {
        return activity.handler;
    }

    private List<Book> books;

}
