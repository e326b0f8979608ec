/*
 * Handles the result of the MagService.MAKE load that MagMakeRunnable starts, and reaches the list
 * fragment through that runnable. On success it stores the four lists from the result map on the
 * fragment, then builds the thumbnail adapter, selects the first item and updates the title.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MagMakeCallback implements LoadCallback {
    final MagMakeRunnable runnable;

    MagMakeCallback(MagMakeRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void onLoaded(LoadResult result) {
        // When isFailed() reports true, the message is shown and the activity closes.
        if (result.isFailed()) {
            Toast.makeText(this.runnable.fragment.getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
            this.runnable.fragment.getActivity().finish();
        } else {
            // The keys must match those that the MAKE load puts into the map; a missing key leaves
            // its field null rather than failing here.
            Map data = (Map) result.getData();
            this.runnable.fragment.magDetails = (ArrayList) data.get("magDetailList");
            this.runnable.fragment.imagePaths = (List) data.get("imageFinalPaths");
            this.runnable.fragment.tempDetails = (ArrayList) data.get("tempList");
            this.runnable.fragment.fillInPictures = (ArrayList) data.get("fillInPicList");
            // The adapter is set up only after all four fields are stored, so it sees the new
            // lists together.
            this.runnable.fragment.initThumbnailAdapter();
            this.runnable.fragment.selectFirst();
            this.runnable.fragment.updateTitle();
        }
    }
}
