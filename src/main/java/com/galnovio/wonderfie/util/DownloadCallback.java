/*
 * Handles the events of one download started by FileDownloader. At the end it removes its entry
 * from the downloader's shared pending map, notifies the caller with the key and reports the speed
 * to analytics. onStart has to run before onSuccess so that the elapsed time has a start point.
 */
package com.galnovio.wonderfie.util;

import android.os.Message;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfiebasic.R;
import com.galnovio.wonderfie.activities.Analytics;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

final class DownloadCallback extends RequestCallBack<File> {
    final DownloadRequest request;
    final Object key;
    final String path;
    String category;
    String action;

    /**
     * Set by onStart and onLoading, and read only in onSuccess.
     */
    private long startTimeMillis;
    private long totalBytes;
    private int speedKbps;

    DownloadCallback(DownloadRequest request, Object key, String path) {
        category = WFApp.getInstance().getString(R.string.ga_network);
        action = WFApp.getInstance().getString(R.string.ga_download);

        this.request = request;
        this.key = key;
        this.path = path;
    }

    @Override
    public final void onStart() {
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public final void onLoading(long total) {
        totalBytes = total;
    }

    @Override
    public final void onSuccess() {
        // Locks the same map that FileDownloader guards, so the removal cannot race a new request
        // for the same key.
        synchronized (request.owner.pendingRequests) {
            request.owner.pendingRequests.remove(key);
        }

        // The data was written beside the target with a ".det" suffix; the rename makes the final
        // path appear only once the data is complete.
        new File(path + ".det").renameTo(new File(path));

        if (request.onSuccess != null) {
            Message m = new Message();
            m.obj = key;
            request.onSuccess.deliver(m);
        }

        long endTimeMillis = System.currentTimeMillis();
        // Example: 512000 bytes in 2000 ms gives 500 KB over 2 s, which is reported as "250k/s".
        float kb = (float) totalBytes / 1024;
        float secs = (float) (endTimeMillis - startTimeMillis) / 1000;
        speedKbps = (int) (kb / secs);

        Analytics.getInstance().sendEvent(category, action, speedKbps + "k/s");
    }

    @Override
    public final void onFailure() {
        synchronized (request.owner.pendingRequests) {
            request.owner.pendingRequests.remove(key);
        }

        if (request.onFailure != null) {
            Message m = new Message();
            m.obj = key;
            request.onFailure.deliver(m);
        }

        // A failure is always reported with a speed of -1.
        Analytics.getInstance().sendEvent(category, action, "-1k/s");
    }
}
