package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;

/**
 * The adapter must already exist when this load completes; there is no activity or detach check.
 */
final class NotifyDataChangedCallback implements LoadCallback {
    final MyBookListFragment fragment;

    NotifyDataChangedCallback(MyBookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        fragment.adapter.notifyDataSetChanged();
    }
}
