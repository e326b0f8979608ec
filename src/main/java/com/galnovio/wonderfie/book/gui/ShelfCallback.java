/*
 * A load callback that, if the fragment still has an activity and is attached, logs and then
 * delivers null to the callback given at construction.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.MessageCallback;

final class ShelfCallback implements LoadCallback {
    final MyBookListFragment fragment;
    final MessageCallback callback;

    ShelfCallback(MyBookListFragment fragment, MessageCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        if (fragment.getActivity() != null && !fragment.isDetached()) {
            Logger.log(getClass(), "do callback");
            // A null callback is allowed, and the load result is never read, so this runs the same
            // on success or failure.
            if (callback != null) {
                callback.deliver(null);
            }
        }
    }
}
