// Stands in for the xUtils 2 class com.lidroid.xutils.HttpUtils, reduced to its file download.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    /** Downloads share three worker threads, as HttpUtils' default pool did. */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * Fetches url into the file target on a worker thread. callback hears of it on the main
     * thread; the returned handler cancels it.
     */
    public HttpHandler download(HttpRequest.HttpMethod method, String url, String target,
                                RequestCallBack<File> callback) {
        HttpHandler handler = new HttpHandler(method, url, target, callback);
        EXECUTOR.execute(handler);
        return handler;
    }
}
