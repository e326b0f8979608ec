package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Only results whose isFailed() is false are passed on, and they are handled on the UI thread.
 */
final class ShotResultCallback implements LoadCallback {
    final MessageCallback callback;
    final PageEditFragment fragment;

    ShotResultCallback(PageEditFragment fragment, MessageCallback callback) {
        super();
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        if (result.isFailed()) {
            return;
        }
        this.fragment.getActivity().runOnUiThread(new ShotResultRunnable(this.fragment, result, this.callback));
    }
}
