/*
 * Load more listener that asks the explore fragment for its next page, with reset false so results
 * append and handRefresh false.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.OnLoadMoreListener;

final class BookExploreFragmentLoadMoreListener implements OnLoadMoreListener {
    final BookExploreFragment fragment;

    BookExploreFragmentLoadMoreListener(BookExploreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        BookExploreFragment.loadBooks(this.fragment, false, false);
    }
}
