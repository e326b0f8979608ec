/*
 * Handles the results of a load-more request for the book message list. Unlike the initial-load
 * callback, it never clears the books list before calling showMessages. onFinish stops the
 * load-more indicator rather than the refresh spinner, and keeps load-more enabled only while the
 * loader reports more pages.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Handler;

import com.galnovio.wonderfie.book.object.BookSummary;
import com.galnovio.wonderfie.cache.ResultListener;

import java.util.List;

final class BookMsgListRefreshCallback implements ResultListener<BookSummary> {

    final BookMsgListActivity activity;

    BookMsgListRefreshCallback(BookMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onList(List<BookSummary> result) {
        if (!activity.isFinishing()) {
            activity.showMessages(result);
        }
    }

    @Override
    public void onUpdate(List<BookSummary> result) {
        // Updates here are not followed by marking messages read.
        if (!activity.isFinishing()) {
            activity.showMessages(result);
        }
    }

    @Override
    public void onFinish() {
        if (!activity.isFinishing()) {
            activity.refreshLayout.setLoading(false);
            activity.refreshLayout.setLoadMoreEnabled(activity.bookLoader.hasMore());
        }
    }

    @Override
    public void onNoUpdate() {
        activity.showNetworkError();
    }

    @Override
    public Handler getHandler() {
        return activity.handler;
    }
}
