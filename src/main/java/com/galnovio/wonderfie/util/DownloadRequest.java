/*
 * Holds one running download's handle, the downloader that owns it and the success and failure
 * callbacks that DownloadCallback reads when the transfer ends.
 */
package com.galnovio.wonderfie.util;

import com.lidroid.xutils.http.HttpHandler;

final class DownloadRequest {
    final FileDownloader owner;

    HttpHandler request;

    MessageCallback onSuccess;
    MessageCallback onFailure;

    DownloadRequest(FileDownloader downloader) {
        this.owner = downloader;
    }

    public final void setCallbacks(MessageCallback onSuccess, MessageCallback onFailure) {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }
}
