/*
 * Handles a pull on either the grid or the empty layout. It sets loading so onResume keeps the
 * spinner, then reloads the first page into firstPageCallback.
 */
package com.galnovio.wonderfie.book.gui;

import android.support.v4.widget.SwipeRefreshLayout;

final class BookFollowRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final BookFollowFragment fragment;

    BookFollowRefreshListener(BookFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loading = true;
        this.fragment.bookService.loadFirstPage(this.fragment.firstPageCallback);
    }
}
