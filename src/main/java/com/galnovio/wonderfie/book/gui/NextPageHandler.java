/*
 * Runs after the current page has been saved and steps PageEditFragment forward one page. It loads
 * that page's template and filled picture into the preview with direction 2, then refreshes the
 * title, nav buttons and thumbnail selection.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.source.mag.MagDetailItem;
import com.galnovio.wonderfie.util.MessageCallback;

final class NextPageHandler implements MessageCallback {
    final PageEditFragment fragment;

    NextPageHandler(PageEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Message msg) {
        PageEditFragment target = this.fragment;
        // Precondition: hasNextPage() was true, which NextOrFinishHandler checks and which
        // updateNavButtons ensures for the next button; otherwise get throws
        // IndexOutOfBoundsException.
        target.pageIndex = target.pageIndex + 1;
        MagDetailItem item = target.details.get(target.pageIndex);
        target.currentItem = item;
        FillInPicture picture = null;
        if (target.fillInPictures != null) {
            picture = target.fillInPictures.get(target.pageIndex);
        }
        target.preview.loadItemWithPictures(target.currentItem, picture, 2);
        target.updateTitle(target.pageIndex);
        target.updateNavButtons();
        target.syncThumbnailSelection();
    }
}
