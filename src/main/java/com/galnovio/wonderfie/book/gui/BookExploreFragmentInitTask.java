/*
 * Runnable that begins the explore page's first load. It turns the spinner on and sets loading
 * true before any results arrive, so the reset callback and onResume both see a load in progress.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.book.cache.ExpBookLoader;

final class BookExploreFragmentInitTask implements Runnable {
    final BookExploreFragment fragment;

    BookExploreFragmentInitTask(BookExploreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshLayout.setRefreshing(true);
        this.fragment.loading = true;
        // Show the locally stored books first, then reload from the server
        BookExploreFragment.showBooks(this.fragment, new ExpBookLoader(this.fragment.bookExpCg.getExpId()).load(), true);
        BookExploreFragment.loadBooks(this.fragment, true, false);
    }
}
