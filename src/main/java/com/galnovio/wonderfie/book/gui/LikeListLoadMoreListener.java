package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.OnLoadMoreListener;

/**
 * Load more on the like list. Calls loadMoreBooks each time the grid asks.
 */
final class LikeListLoadMoreListener implements OnLoadMoreListener {

    final UserBookLikeListActivity activity;

    LikeListLoadMoreListener(final UserBookLikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore() {
        activity.loadMoreBooks();
    }

}
