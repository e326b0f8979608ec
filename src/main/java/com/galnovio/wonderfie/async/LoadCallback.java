/*
 * Single-method listener that AsyncLoader and PostResultRunnable call with a LoadResult, which may
 * be null.
 */
package com.galnovio.wonderfie.async;

public interface LoadCallback {
    public void onLoaded(LoadResult result);
}
