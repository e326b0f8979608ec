/*
 * Posted 200 ms after the fragment's first resume; shows both spinners, marks the fragment loading
 * and requests the first page into firstPageCallback.
 */
package com.galnovio.wonderfie.book.gui;

final class BookFollowAutoRefresh implements Runnable{
	private final BookFollowFragment fragment;

	BookFollowAutoRefresh(BookFollowFragment fragment) {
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
