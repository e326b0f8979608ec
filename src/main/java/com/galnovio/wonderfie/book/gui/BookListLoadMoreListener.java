/*
 * Asks the fragment's loader for the next page of the intent user's books, with results going to
 * loadMoreCallback. With no user it does nothing.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.OnLoadMoreListener;

final class BookListLoadMoreListener implements OnLoadMoreListener {

    final BookListFragment2 fragment;

    BookListLoadMoreListener(final BookListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override public final void onLoadMore() {
        if (fragment.user != null) {
            fragment.bookLoader.loadMore(fragment.user.getUid(), fragment.loadMoreCallback);
        }
    }

}
