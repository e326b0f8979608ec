/*
 * Inserts four becache_mstr rows whose cache times and expiries lie around now, creates an empty
 * file for each of their image URLs plus one unrelated file in the cache directory, runs the
 * cleaner once and checks which files remain. Rows 8 days old or past their expiry lose their
 * images, while a 6-day-old row with expiry 0 and a row expiring tomorrow keep theirs. All four
 * rows stay in the table.
 */
package com.galnovio.gwhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.galnovio.wonderfie.book.cache.BookCacheDao;
import com.galnovio.wonderfie.util.StoragePaths;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The start's cache cleaner deletes the downloaded images of explore books cached more than 7 days
 * ago (or past their expiry), and nothing else.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanTaskTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void deletesOnlyTheImagesOfRowsOlderThanSevenDaysOrExpired() throws Exception {
        long now = System.currentTimeMillis();
        BookCacheDao dao = new BookCacheDao();
        File old1 = row("old", now - 8 * DAY, 0, "http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg");
        // The old row's second image: row() creates its file but returns only the first.
        File old2 = new File(StoragePaths.getLocalPath(StoragePaths.getCacheDir(), "http://127.0.0.1/b.jpg"));
        File expired = row("expired", now - DAY, now - 60000, "http://127.0.0.1/c.jpg");
        // Expiry 0 is not read as already past, since this 6-day-old row must keep its image.
        File fresh = row("fresh", now - 6 * DAY, 0, "http://127.0.0.1/d.jpg");
        File notExpired = row("later", now - DAY, now + DAY, "http://127.0.0.1/e.jpg");
        File other = new File(StoragePaths.getCacheDir(), "unrelated");
        touch(other);

        new CacheCleanTask(null).run();

        assertFalse(old1.exists());
        assertFalse(old2.exists());
        assertFalse(expired.exists());
        assertTrue(fresh.exists());
        assertTrue(notExpired.exists());
        // The cleaner must leave alone files that no row names.
        assertTrue(other.exists());
        // the rows themselves stay
        assertEquals(4, dao.count2("becache_mstr", "becache_nbr in (?,?,?,?)",
                new String[] { "old", "expired", "fresh", "later" }));
    }

    /** A becache_mstr row as BookExploreHandler writes it, with its first image downloaded. */
    private static File row(String nbr, long time, long expire, String... images) throws Exception {
        ContentValues values = new ContentValues();
        values.put("becache_mem_seq", "");
        values.put("becache_nbr", nbr);
        values.put("becache_name", nbr);
        values.put("becache_front_pic", images[0]);
        values.put("becache_images", new JSONArray(Arrays.asList(images)).toString());
        values.put("becache_time", time);
        values.put("becache_expire", expire);
        BookCacheDao.insert2("becache_mstr", values);
        File first = null;
        for (String url : images) {
            // the name FileDownloader and ImageDisplayer give a downloaded URL
            File file = new File(StoragePaths.getLocalPath(StoragePaths.getCacheDir(), url));
            touch(file);
            // first is set once, on the first URL, so row returns the front picture's file.
            if (first == null) {
                first = file;
            }
        }
        return first;
    }

    private static void touch(File file) throws Exception {
        // Opening and closing a stream creates an empty file, which is all the cleaner needs to
        // find.
        new FileOutputStream(file).close();
        assertTrue(file.exists());
    }
}
