package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.R;

/**
 * delete books callback
 */
final class DeleteBooksCallback implements LoadCallback {
    final MyBookListFragment fragment;
    final MessageCallback callback;

    DeleteBooksCallback(MyBookListFragment fragment, MessageCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // Does nothing if the fragment has no activity or is detached.
        if (fragment.getActivity() != null && !fragment.isDetached()) {
            fragment.showMessageRes(R.string.ga_bookbasic_bookshelf_delete_multi);
            // Here isFailed() true means a message to show; the list is refreshed either way.
            if (result.isFailed()) {// Output client's backstage hint message or error message
                Toast.makeText(fragment.getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // The callback must be non-null; unlike ShelfCallback it is not checked.
            callback.deliver(null);
            fragment.refresh();
        }
    }
}
