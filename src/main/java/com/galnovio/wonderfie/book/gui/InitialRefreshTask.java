/*
 * Delayed first load for BookListFragment2. It turns on both refresh indicators, then requests the
 * first page of the intent user's books through refreshCallback. The indicators are turned on even
 * when there is no user.
 */
package com.galnovio.wonderfie.book.gui;

final class InitialRefreshTask implements Runnable {

    final BookListFragment2 fragment;

    InitialRefreshTask(final BookListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshLayout.setRefreshing(true);
        fragment.refreshLayout.setLoading(true);
        if (fragment.user != null) {
            fragment.bookLoader.refresh(fragment.user.getUid(), fragment.refreshCallback);
        }
    }
}
