/*
 * Keeps the follow feed in one table, with rows scoped by member number. A CacheLoader for Fun
 * album, keyed per member, fetches feed pages and writes them back through this class's save,
 * delete and clear callbacks. FirstPageTask and NextPageTask each run on a new thread and read
 * stored pages through readPage, which moves the shared offset forward by the books it parsed.
 * They then post callbacks to the listener's handler. Both tasks share offset and hasMore, so a
 * first-page load resets the position that later next-page loads continue from.
 */
package com.galnovio.wonderfie.book.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.cache.CacheListener;
import com.galnovio.wonderfie.cache.CacheLoader;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.db.SqlHelper;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The follow feed: public books of the members the current member follows, synced from
 * album/followNewList and followOldList into bookfollow_mstr and read in pages of pageSize rows,
 * newest album first. Results reach the listener as the ResultListener contract says.
 */
public final class BookFollowService extends SqlHelper implements CacheListener {
    /**
     * Fixed when the service is created. Every query, the cache key and the removed preference key
     * use it, so a service built for one member never touches another member's rows.
     */
    private final String memberNbr = MemberManager.getInstance().getUserNbr();
    private final int pageSize = 30;
    private CacheLoader sync;
    /**
     * The number of stored rows already handed to the listener; the next readPage starts here.
     */
    private int offset = 0;
    /**
     * Stays true until a task works it out from the stored count and the sync loader.
     */
    private boolean hasMore = true;

    @Override
    protected final void onInit() {
        // The table is created only while the saved version is below 100, so a later schema change
        // needs a higher version here.
        if (getVersion("bookfollow_mstr") < 100) {
            execSql("create table IF NOT EXISTS bookfollow_mstr("
                    + "bookfollow_mem_seq varchar NOT NULL default '',"
                    + "bookfollow_nbr varchar NOT NULL default '',"
                    + "bookfollow_tick long NOT NULL default 0,"
                    + "bookfollow_row varchar NOT NULL default '',"
                    + "PRIMARY KEY(bookfollow_mem_seq,bookfollow_nbr))");
            saveVersion(100, "bookfollow_mstr");
        }
    }

    /**
     * Built lazily and under the lock, so both tasks share one loader and its state.
     */
    private synchronized CacheLoader getSync() {
        if (sync == null) {
            sync = new CacheLoader("album", this);
            sync.setCacheKey("bookfollow_mstr_" + memberNbr);
        }
        return sync;
    }

    /**
     * The follows changed: the stored feed no longer continues, so it is dropped and the next load
     * syncs it from the start.
     */
    public final void refresh() {
        // Drops this member's stored rows and removes the preference key "sync_tick_" followed by
        // the cache key set in getSync.
        clear(null);
        WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .remove("sync_tick_bookfollow_mstr_" + memberNbr).commit();
    }

    /**
     * Whether more books follow the ones read.
     */
    public final boolean hasMore() {
        return hasMore;
    }

    /**
     * On its own thread: the stored first page, then the first page again after newer books were
     * fetched (or onNoUpdate), then onFinish.
     */
    public final void loadFirstPage(ResultListener<Book> listener) {
        new Thread(new FirstPageTask(listener.getHandler(), listener)).start();
    }

    /**
     * On its own thread: the next stored page when a full one is stored, else older books fetched
     * first (onUpdate, or onNoUpdate), then onFinish.
     */
    public final void loadNextPage(ResultListener<Book> listener) {
        new Thread(new NextPageTask(listener.getHandler(), listener)).start();
    }

    private synchronized List<Book> readPage() {
        // Stays null, not an empty list, when no row lies at or beyond offset.
        List<Book> books = null;
        Cursor cursor = query("bookfollow_mstr", "bookfollow_row",
                "bookfollow_mem_seq=? order by bookfollow_tick desc limit ? offset ?",
                new String[]{memberNbr, String.valueOf(pageSize), String.valueOf(offset)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                books = new ArrayList<Book>();
                do {
                    try {
                        // Each row holds the server's own album JSON, so the page is rebuilt the
                        // same way as a live answer.
                        books.add(BookFetcher.parseBook(new JSONObject(cursor.getString(0))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                // For example, with 45 rows stored and offset 30, the query returns rows 30 to 44;
                // 15 books are parsed, and offset becomes 45.
                offset += books.size();
            }
            cursor.close();
        }
        return books;
    }

    private synchronized int countStored() {
        return count2("bookfollow_mstr", "bookfollow_mem_seq=?", new String[]{memberNbr});
    }

    @Override
    public final void clear(Map<String, String> params) {
        delete2("bookfollow_mstr", "bookfollow_mem_seq=?", new String[]{memberNbr});
    }

    @Override
    public final void save(Map<String, String> params, JSONObject result) {
        // An answer without Rows stores nothing.
        JSONArray rows = DensityUtil.getJSONArray(result, "Rows");
        if (rows == null) {
            return;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) continue;
            ContentValues values = new ContentValues();
            values.put("bookfollow_mem_seq", memberNbr);
            values.put("bookfollow_nbr", DensityUtil.getString(row, "nbr", ""));
            values.put("bookfollow_tick", DensityUtil.getLong(row, "tick"));
            values.put("bookfollow_row", row.toString());
            // The key is member plus album number, so an album that comes again overwrites its
            // earlier row instead of adding a duplicate.
            replace2("bookfollow_mstr", values);
        }
    }

    @Override
    public final void delete(JSONArray nbrs) {
        // Only the current member's rows with the listed numbers go; numbers not stored are
        // ignored.
        if (nbrs == null) {
            return;
        }
        for (int i = 0; i < nbrs.length(); i++) {
            delete2("bookfollow_mstr", "bookfollow_mem_seq=? and bookfollow_nbr=?",
                    new String[]{memberNbr, nbrs.optString(i)});
        }
    }

    private static final int ON_LIST = 0;
    private static final int ON_UPDATE = 1;
    private static final int ON_NO_UPDATE = 2;
    private static final int ON_FINISH = 3;

    /**
     * Posts one callback to the listener on the handler's thread: ON_LIST/ON_UPDATE with the page,
     * ON_NO_UPDATE or ON_FINISH. Nothing is posted without a handler.
     */
    private static void post(Handler handler, final ResultListener<Book> listener, final int callback,
                             final List<Book> books) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                if (callback == ON_LIST) {
                    listener.onList(books);
                } else if (callback == ON_UPDATE) {
                    listener.onUpdate(books);
                } else if (callback == ON_NO_UPDATE) {
                    listener.onNoUpdate();
                } else {
                    // Any code other than the first three is treated as onFinish.
                    listener.onFinish();
                }
            }
        });
    }

    private final class FirstPageTask implements Runnable {
        private final Handler handler;
        private final ResultListener<Book> listener;

        FirstPageTask(Handler handler, ResultListener<Book> listener) {
            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // Without a handler, no stored page is read and only the sync runs, since nothing
                // could be posted anyway.
                if (handler != null) {
                    offset = 0;
                    post(handler, listener, ON_LIST, readPage());
                }
                if (!getSync().fetchNew("followNewList", null)) {
                    post(handler, listener, ON_NO_UPDATE, null);
                } else {
                    // Reading restarts at 0 because the fetch may have changed the front of the
                    // stored feed, and the page read here replaces the one already listed.
                    offset = 0;
                    List<Book> books = readPage();
                    // For example, with 50 rows stored and offset 30, more remain in the store, so
                    // hasMore is true whatever the loader says.
                    hasMore = countStored() > offset || getSync().hasMore();
                    post(handler, listener, ON_UPDATE, books);
                }
            } finally {
                // Posted in finally, so the listener ends its loading state even when the read or
                // the sync throws.
                post(handler, listener, ON_FINISH, null);
            }
        }
    }

    private final class NextPageTask implements Runnable {
        private final Handler handler;
        private final ResultListener<Book> listener;

        NextPageTask(Handler handler, ResultListener<Book> listener) {
            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // For example, with 75 stored and offset 30, 45 remain, so a full page comes from
                // the store. At offset 60 only 15 remain, so older books are fetched first.
                if (countStored() - offset >= pageSize) {
                    List<Book> books = readPage();
                    hasMore = countStored() > offset || getSync().hasMore();
                    post(handler, listener, ON_LIST, books);
                } else if (!getSync().fetchOld("followOldList", null)) {
                    post(handler, listener, ON_NO_UPDATE, null);
                } else {
                    // The read continues from the current offset, so it covers the leftover stored
                    // rows plus whatever fetchOld added.
                    List<Book> books = readPage();
                    hasMore = countStored() > offset || getSync().hasMore();
                    post(handler, listener, ON_UPDATE, books);
                }
            } finally {
                // As in the first-page task, onFinish is posted however the branch ends.
                post(handler, listener, ON_FINISH, null);
            }
        }
    }
}
