package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.LoadMoreListener;

/**
 * Load more on the like list. Calls UserBookLikeListActivity.access$2700 each time the grid asks.
 */
final class LikeListLoadMoreListener implements LoadMoreListener {

    final UserBookLikeListActivity activity;

    LikeListLoadMoreListener(final UserBookLikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore() {
        UserBookLikeListActivity.access$2700(activity);
    }

}
