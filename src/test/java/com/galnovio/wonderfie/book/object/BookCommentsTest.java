/*
 * Places comment rows on a local AppServer with putComment, then runs load() one or more times and
 * compares the two deliveries, and what queryByKeyword reads back from the table afterward. The
 * listener reduces each delivery to one text so the tests can compare plain lists. Because the
 * table outlives each test, album is unique per test instance, and rows from other tests never mix
 * in.
 */
package com.galnovio.wonderfie.book.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.galnovio.gwhome.MainActivity;
import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.callback.ResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An album's comments as the reader's comment panel loads them: BookDetailHolder.searchAsync hands
 * the comments stored in bookcmt_mstr first, then those stored after the server's commentNewList.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCommentsTest {

    private AppServer server;

    /** The database lasts from one test to the next here, so each test takes its own album. */
    private final String album = "A" + System.nanoTime();

    /** What processResult was given: the newest comment's text, or "error". */
    private final List<String> delivered = new ArrayList<String>();

    private final ResultListener<BookDetailHolder> listener = new ResultListener<BookDetailHolder>() {
        @Override
        public void processResult(int loadId, BookDetailHolder result, LoadResult errorHandler) {
            delivered.add(errorHandler.isFailed() ? "error" : result == null ? null : result.getKeyword());
        }
    };

    @Before
    public void startServer() throws Exception {
        server = TestServers.start();
        // Registers the album comment lists with the server, so putSyncRow and deleteSyncRow below
        // have a list to act on.
        server.defineSyncList("album", "commentNewList", "commentOldList", "AlbumNbr", "CmmtSeq");
        // The app starts: the launcher's InitTask makes user_mstr, which the comment query joins.
        Robolectric.buildActivity(MainActivity.class).setup();
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        long end = System.currentTimeMillis() + 10000;
        // Polls up to 10 seconds for user_mstr to exist, since the launcher's task may still be
        // running when setup returns; the loop simply ends on timeout.
        while (DatabaseUtils.queryNumEntries(db, "sqlite_master", "name='user_mstr'") == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void putComment(int seq, String text) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("CmmtSeq", seq);
        row.put("Comment", text);
        // added grows with seq, so a higher sequence is also the later comment.
        row.put("added", 1700000000 + seq);
        row.put("UserNbr", "u" + seq);
        row.put("UserTick", 0);
        server.putSyncRow("album", "commentNewList", album, row);
    }

    /** Runs one load and waits until its two deliveries (stored, then after the server) arrived. */
    private List<String> load(BookDetailHolder holder) throws InterruptedException {
        delivered.clear();
        holder.searchAsync(album, listener);
        long end = System.currentTimeMillis() + 10000;
        // Loops until both deliveries arrive or 10 seconds pass, idling the main looper so posted
        // callbacks reach the listener; on timeout fewer entries come back and the indexed asserts
        // then fail.
        while (delivered.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A copy is returned because the next load clears delivered.
        return new ArrayList<String>(delivered);
    }

    private static List<String> texts(List<BookDetailHolder> comments) {
        List<String> texts = new ArrayList<String>();
        for (BookDetailHolder comment : comments) {
            texts.add(comment.getKeyword());
        }
        return texts;
    }

    @Test
    public void storedCommentsComeFirstThenTheServersNewerOnes() throws Exception {
        BookDetailHolder holder = new BookDetailHolder();
        putComment(1, "first");
        putComment(2, "second");
        List<String> firstLoad = load(holder);
        // Nothing is stored before the first load, so its first delivery is null; the second
        // brings the newest comment, second.
        assertNull(firstLoad.get(0));
        assertEquals("second", firstLoad.get(1));

        putComment(3, "third");
        List<String> secondLoad = load(holder);
        // Now the stored newest, second, comes first, then third once the server has answered.
        assertEquals("second", secondLoad.get(0));
        assertEquals("third", secondLoad.get(1));
        List<String> stored = texts(holder.queryByKeyword(album));
        assertEquals(3, stored.size());
        // Stored rows come back newest first: third at index 0, first at index 2.
        assertEquals("third", stored.get(0));
        assertEquals("first", stored.get(2));
        assertFalse(holder.canLoadMore());
    }

    @Test
    public void aCommentDeletedOnTheServerLeavesTheTable() throws Exception {
        BookDetailHolder holder = new BookDetailHolder();
        putComment(1, "first");
        putComment(2, "second");
        load(holder);
        // Removes CmmtSeq 2 on the server; the next load then reports first as the newest, and the
        // row is also gone from the table.
        server.deleteSyncRow("album", "commentNewList", album, 2);
        assertEquals("first", load(holder).get(1));
        List<String> expected = new ArrayList<String>();
        expected.add("first");
        assertEquals(expected, texts(holder.queryByKeyword(album)));
    }

    @Test
    public void whenTheServerFailsTheStoredCommentsStayAndAnErrorFollows() throws Exception {
        BookDetailHolder holder = new BookDetailHolder();
        putComment(1, "first");
        load(holder);
        server.stop();
        // With the server stopped, the stored comment is still delivered first and the failed call
        // yields error second.
        List<String> offline = load(holder);
        assertEquals("first", offline.get(0));
        assertEquals("error", offline.get(1));
        assertTrue(texts(holder.queryByKeyword(album)).contains("first"));
    }
}
