/*
 * Runs on a worker thread after a page load: syncs the followed books through BookHelper, then, if
 * the fragment still has an activity, posts BookFollowUiUpdater to the UI thread with whether
 * anything changed.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.book.cache.BookHelper;
import com.galnovio.wonderfie.gui.BaseActivity;

import java.util.List;

final class BookFollowCheckTask implements Runnable{
    final BookFollowFragment fragment;
    private final List books;

    BookFollowCheckTask(BookFollowFragment fragment, List books) {
        this.fragment = fragment;
        this.books = books;
    }

    @Override
    public void run() {
        boolean changed = BookHelper.syncFollowBooks((BaseActivity) this.fragment.getActivity(), books);
        if(this.fragment.getActivity()!=null)this.fragment.getActivity().runOnUiThread(new BookFollowUiUpdater(this, changed));
    }
}
