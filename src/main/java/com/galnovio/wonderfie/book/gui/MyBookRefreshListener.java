/*
 * Reloads the current tag on a pull of either layout. The layout shows its own spinner, so
 * loadBooks is called rather than refresh.
 */
package com.galnovio.wonderfie.book.gui;

import android.support.v4.widget.SwipeRefreshLayout;

final class MyBookRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final MyBookListFragment fragment;



    MyBookRefreshListener(MyBookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.loadBooks();
    }
}
