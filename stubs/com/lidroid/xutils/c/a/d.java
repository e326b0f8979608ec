// Stands in for the obfuscated xUtils 2 class com.lidroid.xutils.http.callback.RequestCallBack.
package com.lidroid.xutils.c.a;

/**
 * Hears of one request, always on the main thread. After the handler is cancelled no further
 * call is made.
 *
 * @param <T> the kind of result; File for downloads
 */
public abstract class d<T> {

    /** onStart: the request is about to connect. */
    public abstract void a();

    /**
     * onLoading: progress, reported about once a second and once more at the end.
     *
     * @param total the size of the whole response in bytes, or the bytes received so far when the
     *              server sent no length
     */
    public abstract void a(long total);

    /** onSuccess: the whole response has been written to the target file. */
    public abstract void b();

    /** onFailure: an HTTP error status or an I/O error; the target file may be partial. */
    public abstract void c();
}
