/*
 * Receives the thumbnail index computed by the MagazineController load in showEditArea and selects
 * that thumbnail. The result data must be an Integer, or the cast throws.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;

final class IndexResultCallback implements LoadCallback {
    final PageEditFragment fragment;

    IndexResultCallback(PageEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        int index = ((Integer) result.getData()).intValue();
        this.fragment.selectThumbnail(index);
    }
}
