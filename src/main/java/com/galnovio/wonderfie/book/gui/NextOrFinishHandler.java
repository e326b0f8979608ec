/*
 * Runs the OK action after any save. It first frees the preview's images. It then delivers a
 * registered finish callback if there is one, moves to the next page if one exists, or otherwise
 * returns the result to the caller.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class NextOrFinishHandler implements MessageCallback {
    final PageEditFragment fragment;

    NextOrFinishHandler(PageEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Message msg) {
        if (this.fragment.preview != null) {
            this.fragment.preview.releaseImages();
        }

        if (this.fragment.finishCallback != null) {
            this.fragment.finishCallback.deliver(null);
        } else if (this.fragment.hasNextPage()) {
            this.fragment.nextPage();
        } else {
            this.fragment.finishWithResult();
        }
    }
}
