package com.galnovio.wonderfie.cache;

import android.os.Handler;

import java.util.List;

/**
 * Listener of a paged list that is kept in a local table and synced with the server through a
 * {@link CacheLoader} (albums, liked albums, book messages, followers, following). The loader runs
 * on its own thread and posts every callback through {@link #getHandler()}, so the callbacks run on
 * that handler's thread.
 * <p>
 * Order for a refresh: {@link #onList} with the cached first page, then {@link #onUpdate} with the
 * first page read again after new rows were fetched, or {@link #onNoUpdate} when the fetch failed,
 * then {@link #onFinish}. Order for the next page: {@link #onList} when the table already held a
 * full page, otherwise {@link #onUpdate} after older rows were fetched or {@link #onNoUpdate}, then
 * {@link #onFinish}. A list may be null when the table has no row for the page.
 */
public interface ResultListener<T> {

    /**
     * Read once when the load starts. With a null handler only the server sync runs and no
     * callback is posted.
     */
    Handler getHandler();

    /**
     * A page read from the local table before, or instead of, asking the server.
     */
    void onList(List<T> list);

    /**
     * A page read from the local table after the server sync stored new or older rows.
     */
    void onUpdate(List<T> list);

    /**
     * The server sync failed, so no fresh page follows.
     */
    void onNoUpdate();

    /**
     * Always the last callback of a load, also after an error.
     */
    void onFinish();
}
