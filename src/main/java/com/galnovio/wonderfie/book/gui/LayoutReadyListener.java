/*
 * Delays an image load until the target view has been laid out, then asks the editor's image
 * loader to display the path in that view and to report to the given callback.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.ViewTreeObserver;

import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.TouchImageView;

final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MagEditFragment editor;
    final TouchImageView imageView;
    final String path;
    final MessageCallback callback;

    LayoutReadyListener(MagEditFragment editor,
            TouchImageView imageView, String path,
            MessageCallback callback) {
        this.editor = editor;
        this.imageView = imageView;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener is removed before loading, so it fires only once; global layout events
        // recur after later layout passes and would otherwise reload the image each time.
        this.imageView.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
        this.editor.imageLoader.displayWithCallback(this.path, this.imageView, this.callback);
    }

}
