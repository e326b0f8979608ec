/*
 * Exercises the comment screen as it is reached from the reader. setUp resets the test database
 * and seeds one account with one album of one 1200-byte page. It then logs in and waits until the
 * login sync has stored and downloaded that album. tearDown stops the sync queue and the
 * downloads, stops the server and nulls three singletons. Every test enters through
 * openFromReader, which opens BookActivity by the album's local seq, taps the comment entry and
 * builds the started BookCommentActivity. listed looks at what the screen shows, while
 * AlbumCommentCache.reloadComments reads what the server holds.
 */
package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.book.cache.AlbumCommentCache;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfie.book.object.BookDetailHolder;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.session.BookDownloader;
import com.galnovio.wonderfie.book.session.BookSyncQueue;
import com.galnovio.wonderfie.book.session.DownloadNotificationManager;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.HostActivity;
import com.galnovio.wonderfiebook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The comment screen as the reader's bottom panel opens it: a comment with an emoji goes to the
 * app server and is listed once the server has taken it; an empty one is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCommentActivityTest {

    private AppServer server;
    /**
     * Shared by setUp and openFromReader, which looks up the album's local seq by its number.
     */
    private BookDao dao;
    private String nbr;

    @Before
    public void setUp() throws Exception {
        // The database is reset before the DAO is created, so the DAO works on empty tables.
        TestDatabase.reset();
        dao = new BookDao();
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        AppSettings.getPreferences().edit().putInt("album_view_type", 1)
                .putBoolean("sync_wifi_only", false).commit();
        // A LinkedHashMap keeps the pages in insertion order.
        Map<String, byte[]> pages = new LinkedHashMap<String, byte[]>();
        byte[] page = new byte[1200];
        for (int i = 0; i < page.length; i++) {
            // Fills the page with varied, non-zero-length content. For example, i = 0 gives 1, i =
            // 1 gives 32, and i = 8 gives 249, which wraps to -7 as a byte.
            page[i] = (byte) (i * 31 + 1);
        }
        pages.put("p1.jpg", page);
        nbr = server.addAlbum("ann@example.com", "Summer", "", true, pages);
        // downloaded pages are counted on the screen in front (a shelf screen here)
        Robolectric.buildActivity(HostActivity.class).setup();
        // the login's sync (BookTrigger, LoginSyncTask) stores the account's album and downloads
        // its pages; a later syncAll() fetches nothing until the next login
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                MyBook b = dao.findByNbr(nbr);
                // The wait is for isDownloaded, not just for the row to exist, so the reader opens
                // on a book whose page is already fetched.
                return b != null && b.isDownloaded();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The queued sync work and running downloads are stopped while the server still answers,
        // and the server is stopped only afterwards.
        BookSyncQueue.getInstance().reset();
        BookDownloader.getInstance().stopAll();
        server.stop();
        for (Class<?> c : new Class<?>[] {BookSyncQueue.class, BookDownloader.class,
                DownloadNotificationManager.class}) {
            // Nulling each static "instance" field makes the next test's getInstance calls build
            // fresh objects.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void aCommentWithAnEmojiIsSentAndListed() throws Exception {
        final BookCommentActivity screen = openFromReader();
        EditText input = (EditText) screen.findViewById(R.id.et_comment);
        input.setText("Lovely ");
        // The cursor goes after the typed text; the assertion below expects the emoji to land
        // there.
        input.setSelection(input.length());

        screen.findViewById(R.id.iv_emoji_switch).performClick();
        FrameLayout panel = (FrameLayout) screen.findViewById(R.id.layout_emoji);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Measuring and laying out the window at a fixed size gives the emoji pager its size, so
        // it creates its first page of cells before one is clicked.
        layout(screen);
        // The panel's first child is the pager, whose first child is a page of emoji cells; the
        // first cell is clicked.
        ViewGroup page = (ViewGroup) ((ViewPager) panel.getChildAt(0)).getChildAt(0);
        page.getChildAt(0).performClick();
        final String comment = input.getText().toString();
        // The expected text is the typed text followed by the surrogate pair that the first emoji
        // cell inserts.
        assertEquals("Lovely \uD83D\uDE04", comment);

        screen.findViewById(R.id.btn_send).performClick();
        // The comment shows in the list only once the server has taken it, so the wait is on the
        // list, not on the send.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listed(screen, comment);
            }
        });
        // The input is cleared after a successful send.
        assertEquals("", input.getText().toString());
        // the server's list has it, as another reader would load it
        assertEquals(comment, new AlbumCommentCache().reloadComments(nbr).get(0).getKeyword());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        BookCommentActivity screen = openFromReader();
        screen.findViewById(R.id.btn_send).performClick();
        // Gives a request, had one been started, time to reach the server before the check.
        Thread.sleep(300);
        idle();
        // reloadComments returns null here because the server holds no comments for the album.
        assertNull(new AlbumCommentCache().reloadComments(nbr));
        assertFalse(listed(screen, ""));
    }

    @Test
    public void anAlbumWithoutCommentsStopsTheRefreshSpinner() throws Exception {
        final BookCommentActivity screen = openFromReader();
        // the reader's panel and the comment screen each ask the server for the album's comments
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getReceived records request paths. Waiting for both requests means the spinner
                // check below cannot pass before the comment screen's own request has gone out.
                return Collections.frequency(server.getReceived(), "album/commentNewList") >= 2;
            }
        });
        // the empty answer ends the refresh
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((SwipeRefreshLayout) screen.findViewById(R.id.refresh_layout)).isRefreshing();
            }
        });
    }

    /** The reader's bottom panel opens the comment screen of the book. */
    private BookCommentActivity openFromReader() throws Exception {
        Intent intent = new Intent(WFApp.getInstance(), BookActivity.class);
        // The reader is opened by the album's local seq from the DAO, not by its server number.
        intent.putExtra("album_seq", dao.findByNbr(nbr).getSeq());
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        // Idling lets the reader finish loading the book before its comment entry is tapped.
        idle();
        reader.findViewById(R.id.layout_comment_entry).performClick();
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookCommentActivity.class.getName(), next.getComponent().getClassName());
        // The comment screen gets the album in the "albumNbr" extra, a different key from the
        // reader's.
        assertEquals(nbr, next.getStringExtra("albumNbr"));
        BookCommentActivity screen = Robolectric.buildActivity(BookCommentActivity.class, next).setup().get();
        idle();
        return screen;
    }

    /**
     * Returns true only when a BookDetailHolder in the comment list has exactly this keyword.
     * Other adapter items are skipped, and a list with no adapter yet counts as not listed.
     */
    private static boolean listed(BookCommentActivity screen, String text) {
        ListView list = (ListView) screen.findViewById(R.id.lv_comment);
        if (list.getAdapter() == null) {
            return false;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BookDetailHolder && text.equals(((BookDetailHolder) item).getKeyword())) {
                return true;
            }
        }
        return false;
    }

    private static void layout(BookCommentActivity screen) {
        // Lays out the whole decor view at exactly 720 by 1280 pixels.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike the other files' helpers, this one checks the condition before idling at all, and it
     * idles without moving the clock. It allows 45 seconds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 45000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
