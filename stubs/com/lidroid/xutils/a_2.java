// Stands in for the obfuscated xUtils 2 class com.lidroid.xutils.HttpUtils, reduced to its file download.
// Named a_2 because com.lidroid.xutils.a is a package in the obfuscated library.
package com.lidroid.xutils;

import com.lidroid.xutils.c.c;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
    /** Downloads share three worker threads, as HttpUtils' default pool did. */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * download(method, url, target, callback): fetches url into the file target on a worker
     * thread. callback hears of it on the main thread; the returned handler cancels it.
     */
    public c a(com.lidroid.xutils.c.b.d method, String url, String target,
               com.lidroid.xutils.c.a.d<File> callback) {
        c handler = new c(method, url, target, callback);
        EXECUTOR.execute(handler);
        return handler;
    }
}
