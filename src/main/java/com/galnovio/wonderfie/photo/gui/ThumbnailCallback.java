/*
 * Passes thumbnail adapter events to the photo list fragment. Starting a selection puts the
 * fragment into selection mode with a new ActionBarCallback panel. A click then either refreshes
 * the selection title or hands the bitmap and path to the fragment's pick listener.
 */
package com.galnovio.wonderfie.photo.gui;

import android.graphics.Bitmap;

import com.galnovio.wonderfie.photo.adapter.ImageSelectionListener;

final class ThumbnailCallback implements ImageSelectionListener {
    final PhotoListFragment picker;

    ThumbnailCallback(PhotoListFragment picker)
    {
        this.picker = picker;
    }

    @Override
    public final void onSelectionStarted()
    {
        ActionBarCallback panel = new ActionBarCallback(this);
        this.picker.enterSelectionMode(panel);
        this.picker.updateSelectedTitle();
    }

    @Override
    public final void onImageClicked(Bitmap bitmap, String path)
    {
        if (this.picker.isSelectionMode()) {
            this.picker.updateSelectedTitle();
        } else if (this.picker.pickListener != null) {
            this.picker.pickListener.onImageReady(bitmap, path);
        }
    }
}
