package com.galnovio.wonderfie.book.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovio.wonderfie.book.object.BookCounter;
import com.galnovio.wonderfie.db.SqlHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * bookcounter_mstr: the like and comment counts last known for each album number, so the reader and
 * the comment screen show them before the server answers.
 */
public final class BookCounterLoader extends SqlHelper {

    @Override
    protected final void onInit() {
        if (getVersion("bookcounter_mstr") < 100) {
            execSql("create table IF NOT EXISTS bookcounter_mstr("
                    + "bookcounter_nbr varchar NOT NULL default '' PRIMARY KEY,"
                    + "bookcounter_like int NOT NULL default 0,"
                    + "bookcounter_comment int NOT NULL default 0)");
            saveVersion(100, "bookcounter_mstr");
        }
    }

    /**
     * The stored counts of the album, or null when none were stored.
     */
    final BookCounter loadCounter(String albumNbr) {
        BookCounter counter = null;
        Cursor cursor = query("bookcounter_mstr", "*", "bookcounter_nbr=?", new String[]{albumNbr});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                counter = new BookCounter();
                counter.setLikeCount(cursor.getInt(cursor.getColumnIndex("bookcounter_like")));
                counter.setCommentCount(cursor.getInt(cursor.getColumnIndex("bookcounter_comment")));
            }
            cursor.close();
        }
        return counter;
    }

    /**
     * The stored counts of the albums, by album number (albums with none stored are left out);
     * with refresh, each is asked from the server first (on the calling thread).
     */
    public final Map<String, BookCounter> loadCounters(List<String> albumNbrs, boolean refresh) {
        Map<String, BookCounter> counters = new HashMap<String, BookCounter>();
        for (String nbr : albumNbrs) {
            if (refresh) {
                BookHelper.refreshAlbum(null, nbr);
            }
            BookCounter counter = loadCounter(nbr);
            if (counter != null) {
                counters.put(nbr, counter);
            }
        }
        return counters;
    }

    public final void saveCounts(String albumNbr, int likeCount, int commentCount) {
        ContentValues values = new ContentValues();
        values.put("bookcounter_nbr", albumNbr);
        values.put("bookcounter_like", likeCount);
        values.put("bookcounter_comment", commentCount);
        replace2("bookcounter_mstr", values);
    }

    /**
     * Keeps the stored like count (0 when none was stored).
     */
    public final void saveCommentCount(String albumNbr, int commentCount) {
        BookCounter counter = loadCounter(albumNbr);
        saveCounts(albumNbr, counter != null ? counter.getLikeCount() : 0, commentCount);
    }
}
