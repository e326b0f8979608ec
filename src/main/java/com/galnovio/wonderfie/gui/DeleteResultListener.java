/*
 * After the load finishes, with its result ignored, announces the photo change, drops the GrabCut
 * cache of each selected path and returns the fragment to browsing.
 */
package com.galnovio.wonderfie.gui;

import com.galnovio.graphlibray.view.GrabCutHistory;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.photo.PhotoHelper;

import java.util.Iterator;
import java.util.List;

final class DeleteResultListener implements LoadCallback {
    final DeleteConfirmListener parent;
    final List selectedPaths;

    DeleteResultListener(DeleteConfirmListener listener, List list) {
        this.parent = listener;
        this.selectedPaths = list;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        PhotoHelper.notifyPhotoChanged();
        Iterator iterator = selectedPaths.iterator();

        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            GrabCutHistory.deleteCache(path);
        }

        // Selection is cleared before selection mode is left, and the count is read after
        // refreshList, so an emptied history switches to empty mode.
        parent.fragment.historyAdapter.clearSelection();
        parent.fragment.refreshList();
        parent.fragment.hideSelectionBar();
        if (parent.fragment.historyAdapter.getCount() == 0) {
            parent.fragment.showEmptyMode();
        }
    }
}
