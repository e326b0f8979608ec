/*
 * Message callback passed twice, as both callbacks, to the image loader for detail position 0. Any
 * delivery clears initialLoadDone, so that position can load again.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class ImageLoadListener implements MessageCallback {
    final MagDetailAdapter adapter;

    ImageLoadListener(MagDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void deliver(Message msg) {
        adapter.initialLoadDone = false;
    }
}
