/*
 * Runs when a download finishes. If the view's tag still equals the URL, it shows the image again,
 * now from the cache, and then delivers null to the caller's callback. If the view has been
 * retagged in the meantime, the view is left alone and the caller is not told.
 */
package com.galnovio.wonderfie.util;

import android.os.Message;
import android.widget.ImageView;

final class ImageRedisplayCallback implements MessageCallback {
    final ImageDisplayer owner;
    final String url;
    final ImageView view;
    final MessageCallback callback;

    ImageRedisplayCallback(ImageDisplayer owner, String url, ImageView view, MessageCallback callback) {
        this.owner = owner;
        this.url = url;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void deliver(Message msg) {
        if (url.equals(view.getTag())) {
            owner.display(url, view);
            if (callback != null) {
                callback.deliver(null);
            }
        }
    }
}
