// Stands in for the xUtils 2 class com.lidroid.xutils.http.callback.RequestCallBack.
package com.lidroid.xutils.http.callback;

/**
 * Hears of one request, always on the main thread. After the handler is cancelled no further
 * call is made.
 *
 * @param <T> the kind of result; File for downloads
 */
public abstract class RequestCallBack<T> {

    /** The request is about to connect. */
    public abstract void onStart();

    /**
     * Progress, reported about once a second and once more at the end.
     *
     * @param total the size of the whole response in bytes, or the bytes received so far when the
     *              server sent no length
     */
    public abstract void onLoading(long total);

    /** The whole response has been written to the target file. */
    public abstract void onSuccess();

    /** An HTTP error status or an I/O error; the target file may be partial. */
    public abstract void onFailure();
}
