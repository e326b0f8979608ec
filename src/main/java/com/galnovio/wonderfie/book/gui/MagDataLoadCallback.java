/*
 * Installs a loaded magazine's data map in the list fragment: the final image paths, template
 * details and fill-in pictures, plus the selected index. The adapter is then set to that index and
 * to mode 0 before the fragment refreshes itself.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.source.mag.MagDetailItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MagDataLoadCallback implements LoadCallback {

    final FreeCombMagListFragment fragment;

    MagDataLoadCallback(FreeCombMagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // parse result
        @SuppressWarnings("unchecked")
        Map<String, Object> object = (Map<String, Object>) result.getData();

        // These three lists replace the fragment's existing ones rather than being merged into
        // them.
        this.fragment.imagePaths = (List<String>) object.get("imageFinalPaths");
        this.fragment.tempDetails = (ArrayList<MagDetailItem>) object.get("tempList");
        this.fragment.fillInPictures = (ArrayList<FillInPicture>) object.get("fillInPicList");
        // The value is unboxed from Integer, so the map must hold an index entry.
        int index = (Integer) object.get("index");


        // refresh view
        if (this.fragment.adapter != null) {
            this.fragment.adapter.setSelectedPosition(index);
            this.fragment.adapter.setMode(0);
            this.fragment.adapter.notifyDataSetChanged();
        }
        // Runs whether or not an adapter exists.
        FreeCombMagListFragment.refreshAfterLoad(this.fragment);
    }
}
