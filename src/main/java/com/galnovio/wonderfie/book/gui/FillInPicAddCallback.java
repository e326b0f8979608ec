/*
 * Handles the result of adding one picture page to the list fragment. On success it unpacks a map
 * holding the final image path, its template and its fill-in picture, then appends each to the
 * matching fragment list and the grid adapter. It then updates the title and schedules a scroll to
 * the new last item.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.source.mag.MagDetailItem;

import java.util.Map;

final class FillInPicAddCallback implements LoadCallback {
    final FreeCombMagListFragment fragment;

    FillInPicAddCallback(FreeCombMagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // When isFailed() is true only the result message is shown as a toast; the lists stay
        // unchanged.
        if (result.isFailed()) {
            String message = result.getMessage();
            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
            // succeed
            @SuppressWarnings("unchecked")
            Map<String, Object> object = (Map<String, Object>) result.getData();

            // Each list is appended to only when it already exists.
            if (fragment.imagePaths != null) {
                fragment.imagePaths.add((String) object.get("finalPath"));
            }
            if (fragment.tempDetails != null) {
                fragment.tempDetails.add((MagDetailItem) object.get("template"));
            }
            if (fragment.fillInPictures != null) {
                fragment.fillInPictures.add((FillInPicture) object.get("fillInPic"));
            }

            // The adapter receives the same final path as imagePaths and is then told to redraw.
            if (fragment.adapter != null) {
                fragment.adapter.add((String) object.get("finalPath"));
                fragment.adapter.notifyDataSetChanged();
            }

            // After the title update the scroll is posted with a 100 ms delay, giving the grid
            // time to take the new item; ScrollToLastRunnable reads tempDetails to find the last
            // index.
            fragment.updateTitle();

            // scroll to last
            fragment.handler.postDelayed(new ScrollToLastRunnable(this), 100);
        }
    }
}
