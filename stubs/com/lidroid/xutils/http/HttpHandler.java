// Stands in for the xUtils 2 class com.lidroid.xutils.http.HttpHandler: one download, which cancel() cancels.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs on a worker thread: streams the response body into the target file over
 * HttpURLConnection and posts each callback to the main Looper.
 */
public final class HttpHandler implements Runnable {
    private static final int BUFFER_SIZE = 8192;
    private static final long PROGRESS_INTERVAL_MILLIS = 1000;

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final String target;
    private final RequestCallBack<?> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(HttpRequest.HttpMethod method, String url, String target,
                       RequestCallBack<?> callback) {
        this.method = method;
        this.url = url;
        this.target = target;
        this.callback = callback;
    }

    /**
     * Stops the transfer and drops every callback not yet delivered. Safe from any
     * thread.
     */
    public void cancel() {
        // xUtils 2 tells the callback onCancelled after a cancel, but here the flag only silences
        // every callback still to come.
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Unlike xUtils 2, whose onLoading gets total, current and an upload flag and whose onSuccess
     * and onFailure get a response or an exception, this stub gives onLoading only a total and the
     * others nothing.
     */
    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });

        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            if (cancelled) {
                return;
            }
            conn.setRequestMethod(method.name());
            if (conn.getResponseCode() >= 300) {
                postFailure();
                return;
            }
            long length = conn.getContentLength();

            File file = new File(target);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);

            byte[] buffer = new byte[BUFFER_SIZE];
            long current = 0;
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    return;
                }
                out.write(buffer, 0, n);
                current += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MILLIS) {
                    lastReport = now;
                    postLoading(length > 0 ? length : current);
                }
            }
            out.close();
            out = null;
            if (cancelled) {
                return;
            }
            postLoading(length > 0 ? length : current);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        } catch (IOException | RuntimeException e) {
            // After a cancel, the read fails because the connection was closed: not a failure.
            if (!cancelled) {
                postFailure();
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postLoading(final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total);
            }
        });
    }

    private void postFailure() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    /** Runs r on the main thread unless the download has been cancelled by then. */
    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }

    private static void closeQuietly(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // nothing more to do with a stream being dropped
            }
        }
    }
}
