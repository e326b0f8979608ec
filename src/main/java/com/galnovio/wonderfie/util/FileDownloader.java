/*
 * Downloads URLs to files in a cache directory and keeps one pending request per URL in a
 * synchronized map. download and prefetch check the URL and work out a cache path. startDownload
 * then does one of three things: it reports a file that already exists at once, attaches the
 * callbacks to a request that is already running, or starts a new HTTP GET whose DownloadCallback
 * later clears the map entry. cancelAll stops every request and drops the map.
 */
package com.galnovio.wonderfie.util;

import android.os.Message;
import android.webkit.URLUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class FileDownloader {
    /**
     * Keyed by URL string; DownloadCallback removes entries under the same lock.
     */
    Map<Object, DownloadRequest> pendingRequests = new HashMap<Object, DownloadRequest>();
    private String cacheDir;

    public FileDownloader(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    private boolean isPending(Object key) {
        boolean ans = false;
        synchronized (pendingRequests) {
            if (pendingRequests.containsKey(key)) {
                ans = true;
            }
        }
        return ans;
    }

    private DownloadRequest getPendingRequest(Object key) {
        synchronized (pendingRequests) {
            return pendingRequests.get(key);
        }
    }

    /**
     * Joins the cache directory string directly to DensityUtil.hash of the URL bytes, so cacheDir
     * must carry its own trailing separator.
     */
    public final String cachePathFor(String url) {
        return cacheDir + DensityUtil.hash(url.getBytes());
    }

    public final void cancelAll() {
        if (pendingRequests != null) {
            synchronized (pendingRequests) {
                for (Map.Entry<Object, DownloadRequest> e : pendingRequests.entrySet()) {
                    DownloadRequest r = e.getValue();
                    if (r.request != null) {
                        r.request.cancel();
                    }
                }
            }
        }
        pendingRequests = null;
    }

    public final void download(String url, MessageCallback onSuccess, MessageCallback onFailure) {
        if (URLUtil.isValidUrl(url)) {
            startDownload(url, cachePathFor(url), onSuccess, onFailure);
        }
    }

    public final void startDownload(String url, String savePath, MessageCallback onSuccess, MessageCallback onFailure) {
        // An existing file counts as a finished download: onSuccess gets the URL and nothing is
        // fetched.
        if (!new File(savePath).exists()) {
            DownloadRequest existing = getPendingRequest(url);
            if (existing != null) {
                // A second request for the same URL replaces the earlier callbacks, so only the
                // latest caller is notified.
                existing.setCallbacks(onSuccess, onFailure);
            } else {
                DownloadRequest pendingRequest = new DownloadRequest(this);
                synchronized (pendingRequests) {
                    pendingRequests.put(url, pendingRequest);
                }
                pendingRequest.setCallbacks(onSuccess, onFailure);

                // The file is written to a temporary ".det" file and renamed once complete
                HttpUtils httpRequester = new HttpUtils();
                pendingRequest.request = httpRequester.download(HttpRequest.HttpMethod.GET,
                        url.toString(),
                        savePath + ".det",
                        new DownloadCallback(pendingRequest, url, savePath));
            }
        } else if (onSuccess != null) {
            Message m = new Message();
            m.obj = url;
            onSuccess.deliver(m);
        }
    }

    public final void prefetch(String url) {
        if (URLUtil.isValidUrl(url)) {
            // Null callbacks mean the file is only fetched into the cache and nobody is told.
            startDownload(url, cachePathFor(url), null, null);
        }
    }
}
