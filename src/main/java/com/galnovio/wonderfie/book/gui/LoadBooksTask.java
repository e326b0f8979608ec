package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.book.cache.BookHelper;
import com.galnovio.wonderfie.gui.BaseActivity;

import java.util.List;

/**
 * Worker-thread step that syncs one page and then hands back to the UI thread.
 */
final class LoadBooksTask implements Runnable {

    final BookListFragment2 fragment;
    final List books;

    LoadBooksTask(final BookListFragment2 fragment, final List books) {
        this.fragment = fragment;
        this.books = books;
    }

    @Override
    public final void run() {
        // If the fragment is detached, getActivity() is null. The cast accepts null, so null
        // reaches syncFollowBooks.
        boolean sync = BookHelper.syncFollowBooks((BaseActivity) fragment.getActivity(), books);
        // Without an activity nothing is posted, and the indicators keep their state.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ApplyLoadedBooksTask(this, sync));
        }
    }
}
