/*
 * Delivers book message summaries from a loader to the list screen, reading and writing the
 * screen's books list, refresh layout, loader and handler fields directly. The list and update
 * callbacks check isFinishing first, so a closing screen is not touched. onFinish then stops the
 * pull-to-refresh spinner and sets load-more from the loader's hasMore.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Handler;

import com.galnovio.wonderfie.book.cache.BookMsgCache;
import com.galnovio.wonderfie.book.object.BookSummary;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.log.Logger;

import java.util.List;

/**
 * Replaces the list contents with each result; the load-more callback (BookMsgListRefreshCallback)
 * appends instead.
 */
final class BookMsgListLoadCallback implements ResultListener<BookSummary> {

    final BookMsgListActivity activity;

    BookMsgListLoadCallback(BookMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onList(List<BookSummary> result) {
        if (!activity.isFinishing()) {
            activity.books.clear();
            activity.showMessages(result);
        }
    }

    @Override
    public void onUpdate(List<BookSummary> result) {
        if (!activity.isFinishing()) {
            // An update from the network also marks every cached message read before the list is
            // rebuilt.
            BookMsgCache.markAllRead();
            activity.books.clear();
            activity.showMessages(result);
        }
    }

    @Override
    public void onFinish() {
        if (!activity.isFinishing()) {
            activity.refreshLayout.setRefreshing(false);
            Logger.debug(getClass(), "canloadMore:" + activity.bookLoader.hasMore());
            // The hasMore() value decides whether load-more stays enabled after this load.
            activity.refreshLayout.setLoadMoreEnabled(activity.bookLoader.hasMore());
        }
    }

    @Override
    public void onNoUpdate() {
        // This callback runs without the isFinishing check that guards the other callbacks.
        activity.showNetworkError();
    }

    @Override
    public Handler getHandler() {
        return activity.handler;
    }
}
