/*
 * Image-loader callback for one adapter item: when a load reports back for a valid URL, it
 * refreshes the adapter at most once for each value of the adapter's currentPosition.
 */
package com.galnovio.wonderfie.view.bookview;

import android.os.Message;
import android.webkit.URLUtil;

import com.galnovio.wonderfie.util.MessageCallback;

final class AdapterImageCallback implements MessageCallback {
    final BookAdapter adapter;
    final String url;
    
    AdapterImageCallback(BookAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }
    
    @Override
    public final void deliver(Message msg) {
        // 结果返回后，每个位置只重绘一次
        if (URLUtil.isValidUrl(this.url)) {
            // The map entry keeps notifyDataSetChanged, which reruns getView and its image
            // requests, from firing again for this position.
            if (!adapter.loadedPositions.containsKey(adapter.currentPosition)) {
                adapter.loadedPositions.put(adapter.currentPosition, true);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
