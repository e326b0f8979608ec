package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;

/**
 * Does nothing if the adapter has been released when this load completes; there is no activity or detach check.
 */
final class NotifyDataChangedCallback implements LoadCallback {
    final MyBookListFragment fragment;

    NotifyDataChangedCallback(MyBookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
