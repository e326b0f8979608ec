package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfiebook.R;

/**
 * share books callback
 */
final class ShareBooksCallback implements LoadCallback {
    /**
     * Receives the result of a public or private share.
     */
    final MyBookFragment fragment;
    final boolean isPublic;

    ShareBooksCallback(MyBookFragment fragment, boolean isPublic) {
        this.fragment = fragment;
        this.isPublic = isPublic;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // isFailed() true shows the message and keeps selection mode. Otherwise selection ends and
        // the list is redrawn.
        if (result.isFailed()) {// Output client's backstage hint message or error message
            Toast.makeText(fragment.getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            fragment.hideSelectionBar();
            if (fragment.albumFragment != null) {
                fragment.albumFragment.notifyAdapterChanged();
            }
            fragment.showMessage(R.string.ga_bookbasic_sharepublic, "isShare:" + isPublic);
        }
    }
}
