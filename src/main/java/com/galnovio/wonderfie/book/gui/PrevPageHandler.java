/*
 * Runs after the current page has been saved and steps PageEditFragment back one page. It loads
 * the previous template and filled picture into the preview with direction 1, then refreshes the
 * title, nav buttons and thumbnail selection.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.source.mag.MagDetailItem;
import com.galnovio.wonderfie.util.MessageCallback;

final class PrevPageHandler implements MessageCallback {
    final PageEditFragment fragment;

    PrevPageHandler(PageEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Message msg) {
        PageEditFragment target = this.fragment;
        // Precondition: pageIndex is above 0, which updateNavButtons ensures by showing the prev
        // button only then; at 0 the call get(-1) would throw.
        target.pageIndex = target.pageIndex - 1;
        MagDetailItem item = target.details.get(target.pageIndex);
        target.currentItem = item;
        FillInPicture picture = null;
        if (target.fillInPictures != null) {
            picture = target.fillInPictures.get(target.pageIndex);
        }
        target.preview.loadItemWithPictures(target.currentItem, picture, 1);
        target.updateTitle(target.pageIndex);
        target.updateNavButtons();
        target.syncThumbnailSelection();
    }
}
