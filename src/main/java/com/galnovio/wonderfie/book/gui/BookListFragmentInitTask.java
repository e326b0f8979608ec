/*
 * Runnable that begins the list page's first load by turning the refresh spinner on before any
 * books are shown or requested; unlike BookExploreFragmentInitTask, it sets no loading flag.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.book.cache.RecommendBookLoader;

final class BookListFragmentInitTask implements Runnable {
    final BookListFragment fragment;

    BookListFragmentInitTask(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshLayout.setRefreshing(true);
        // Show the locally stored books first, then reload from the server
        BookListFragment.showBooks(this.fragment, RecommendBookLoader.load(), true);
        BookListFragment.loadBooks(this.fragment, true, false);
    }
}
