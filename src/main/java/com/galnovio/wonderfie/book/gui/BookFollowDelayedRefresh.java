/*
 * Posted 200 ms after a later resume finds the follow list stale while an adapter exists; shows
 * both spinners, marks loading and reloads the first page into firstPageCallback.
 */
package com.galnovio.wonderfie.book.gui;

final class BookFollowDelayedRefresh implements Runnable {
    private final BookFollowFragment fragment;

    BookFollowDelayedRefresh(BookFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.refreshLayout.setRefreshing(true);
        this.fragment.refreshLayout.setLoading(true);
        this.fragment.loading = true;
        this.fragment.bookService.loadFirstPage(this.fragment.firstPageCallback);
    }
}
