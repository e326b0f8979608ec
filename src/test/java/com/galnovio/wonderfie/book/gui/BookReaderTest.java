/*
 * Robolectric tests drive BookActivity against a local test server and books stored in the test
 * database. setUp resets the database and the MemberManager singleton, starts the server with
 * Ann's account, and picks the FlipView reader. Each test either stores a book with insertBook,
 * after logging in, or lets the login's sync fetch a server album through cloudBook. It then opens
 * the reader with the book's seq and checks paging, article layers, the title edit and saving to
 * the gallery. The helpers send synthetic touch events, search the view tree and idle the main
 * looper. waitFor polls work that finishes off the main thread. tearDown stops syncing and
 * downloads, stops the server and clears three singletons.
 */
package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.session.BookDownloader;
import com.galnovio.wonderfie.book.session.BookSyncQueue;
import com.galnovio.wonderfie.book.session.DownloadNotificationManager;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.HostActivity;
import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.filpview.FlipView;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.galnovio.wonderfiebook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The book reader as the shelf opens it (an intent with album_seq): turning pages with the page
 * counter, an article layer's detail, the menu's title edit and save to gallery. Pages show in the
 * FlipView (album view type 1): Robolectric cannot render the GL page curl.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    private AppServer server;
    /**
     * One BookDao serves all the tests; it is built after the database reset so it works on the
     * fresh database.
     */
    private BookDao dao;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        dao = new BookDao();
        // Setting the static instance to null makes getInstance build a new MemberManager for each
        // test.
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        // commit writes synchronously, so both settings are stored before any reader or sync reads
        // them.
        AppSettings.getPreferences().edit().putInt("album_view_type", 1)
                .putBoolean("sync_wifi_only", false).commit();
    }

    /** Logs in; the login's sync (BookTrigger, LoginSyncTask) fetches the account's albums. */
    private static void login() {
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
    }

    @After
    public void tearDown() throws Exception {
        // Sync and downloads are halted before the server stops; the singletons are then nulled by
        // reflection so the next test builds fresh ones.
        BookSyncQueue.getInstance().reset();
        BookDownloader.getInstance().stopAll();
        server.stop();
        for (Class<?> c : new Class<?>[] {BookSyncQueue.class, BookDownloader.class,
                DownloadNotificationManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void pagesTurnForwardAndBackWithTheCounter() throws Exception {
        login();
        // insertBook returns the new book's seq, which open passes as album_seq; the three page
        // files come from pages, so they exist on disk.
        int seq = dao.insertBook("Trip", "", pages("a", "b", "c"), "{}", "{}", 0, 0, true);
        BookActivity reader = open(seq);
        assertEquals("Trip", ((TextView) reader.findViewById(R.id.book_title)).getText().toString());
        FlipView flip = find(reader.getWindow().getDecorView(), FlipView.class);
        assertNotNull(flip);
        // The counter reads position plus one over the page count, so the first of three pages
        // shows 1/3.
        assertEquals("1/3", counter(reader));

        // Direction -1 drags leftwards and shows the next page; two such swipes reach the last
        // page, and rightward swipes come back.
        swipe(flip, -1);
        assertEquals("2/3", counter(reader));
        swipe(flip, -1);
        assertEquals("3/3", counter(reader));
        swipe(flip, 1);
        assertEquals("2/3", counter(reader));
        swipe(flip, 1);
        assertEquals("1/3", counter(reader));
        // currentPos is zero-based while the counter is one-based, so 1/3 matches position 0.
        assertEquals(0, reader.currentPos);

        // past the first page the reader says so and stays
        swipe(flip, 1);
        assertEquals("1/3", counter(reader));
        // The swipe past the first page leaves the counter at 1/3 and shows the first-page toast.
        assertEquals(reader.getString(R.string.wf_book_shelf_first_page), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAnArticleLayerOpensItsDetail() throws Exception {
        // one article over the whole first page, in the 640x960 page space
        String layers = "{\"0\":[{\"type\":\"article\",\"w\":640,\"h\":960,\"t\":0,\"l\":0,"
                + "\"Extra\":\"{\\\"text\\\":\\\"Opening hours 9-5\\\",\\\"align\\\":\\\"left\\\"}\"}]}";
        // The layer JSON keys layers by page index ("0"), and its Extra value is itself a JSON
        // string, hence the double escaping.
        login();
        int seq = dao.insertBook("Guide", "", pages("a", "b"), "{}", layers, 0, 0, true);
        BookActivity reader = open(seq);
        FlipView flip = find(reader.getWindow().getDecorView(), FlipView.class);

        // The layer covers the whole 640x960 page, so a tap at the view's centre lands inside it
        // and opens the article.
        tap(flip, flip.getWidth() / 2f, flip.getHeight() / 2f);
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        // The article travels as a Parcelable extra whose key is the class's canonical name.
        LayerExtraArticle article = next.getParcelableExtra(LayerExtraArticle.class.getCanonicalName());
        assertEquals("Opening hours 9-5", article.getText());

        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, next).setup().get();
        assertEquals("Opening hours 9-5",
                ((TextView) detail.findViewById(R.id.wf_article_detail_text)).getText().toString());
    }

    @Test
    public void editingTheTitleAndPublicFlagIsSavedAndSent() throws Exception {
        // cloudBook logs in and waits until the synced album is downloaded, so this book has a
        // server number for the edit to update.
        final MyBook book = cloudBook("Summer", false);
        BookActivity reader = open(book.getSeq());

        // The menu item is found by its displayed name, not by position.
        menuItem(reader, R.string.wf_book_shelf_edit_titleAndPms);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = (EditText) dialog.findViewById(R.id.title_edit);
        assertEquals("Summer", title.getText().toString());
        CheckBox publicBox = (CheckBox) dialog.findViewById(R.id.permission_checkbox);
        assertFalse(publicBox.isChecked());
        title.setText("Summer 2026");
        publicBox.setChecked(true);
        // The secondary button confirms the dialog and sends the new name and public flag.
        dialog.findViewById(BasicViewIds.secondaryButton).performClick();

        // The local record is written asynchronously, so the test polls until the new name is in
        // the database.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Summer 2026".equals(dao.findBySeq(book.getSeq()).getName());
            }
        });
        // The server's copy must carry the new name and public_yn 1, which shows the change was
        // sent as well as stored locally.
        Map<String, Object> album = server.getAlbums("ann@example.com").get(book.getNbr());
        assertEquals("Summer 2026", album.get("name"));
        assertEquals(1, album.get("public_yn"));
        assertTrue(dao.findBySeq(book.getSeq()).isSharePublicAllowed());
        final TextView shown = (TextView) reader.findViewById(R.id.book_title);
        // The reader's title view updates later than the database, so it is polled too.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Summer 2026".equals(shown.getText().toString());
            }
        });
    }

    @Test
    public void aTitleTheServerDoesNotTakeStaysUnsaved() throws Exception {
        final MyBook book = cloudBook("Autumn", true);
        BookActivity reader = open(book.getSeq());
        menuItem(reader, R.string.wf_book_shelf_edit_titleAndPms);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_edit)).setText("Winter");
        // With the server stopped before confirming, the update request fails.
        server.stop();
        dialog.findViewById(BasicViewIds.secondaryButton).performClick();

        // A toast is the only sign that the failure was reported; after it, both the database and
        // the shown title must keep Autumn.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Autumn", dao.findBySeq(book.getSeq()).getName());
        assertEquals("Autumn", ((TextView) reader.findViewById(R.id.book_title)).getText().toString());
    }

    @Test
    public void savingToTheGalleryWritesThePagesAndAsksForAMediaScan() throws Exception {
        login();
        List<String> pages = pages("p1", "p2");
        int seq = dao.insertBook("Walls", "", pages, "{}", "{}", 0, 0, true);
        BookActivity reader = open(seq);

        // Each saved page must be written as the page file's name plus ".png" in the save
        // directory, with the same length as its source, and be passed to a media scan.
        menuItem(reader, R.string.wf_book_shelf_save_to_system);
        idle();
        for (String page : pages) {
            File saved = new File(StoragePaths.getSaveDir() + new File(page).getName() + ".png");
            assertTrue(saved.getPath(), saved.exists());
            assertEquals(new File(page).length(), saved.length());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        }
        assertEquals(reader.getString(R.string.wf_myphoto_save_sys_succeed), ShadowToast.getTextOfLatestToast());
    }

    // ---------- helpers ----------

    /** Opens the reader the way the shelf does. */
    private static BookActivity open(int seq) {
        Intent intent = new Intent(WFApp.getInstance(), BookActivity.class);
        intent.putExtra("album_seq", seq);
        // setup runs create, start and resume; the idle that follows runs work the reader posted
        // while loading its pages.
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        idle();
        return reader;
    }

    /** An album of the account, synced onto the shelf by the login with its pages downloaded. */
    private MyBook cloudBook(String name, boolean isPublic) throws Exception {
        // LinkedHashMap keeps p1 before p2, so the server album's pages are in that order.
        Map<String, byte[]> pages = new LinkedHashMap<String, byte[]>();
        pages.put("p1.jpg", bytes(1500, 1));
        pages.put("p2.jpg", bytes(1500, 2));
        final String nbr = server.addAlbum("ann@example.com", name, "", isPublic, pages);
        // downloaded pages are counted on the screen in front (a shelf screen here)
        Robolectric.buildActivity(HostActivity.class).setup();
        login();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                MyBook b = dao.findByNbr(nbr);
                return b != null && b.isDownloaded();
            }
        });
        // Reads the record again so the caller gets its current seq and number.
        return dao.findByNbr(nbr);
    }

    /** Opens the reader's menu and picks the item with that name. */
    static void menuItem(BookActivity reader, int nameId) {
        // The menu button shows a ListPopupWindow, which the shadow hands back as the latest one.
        reader.findViewById(R.id.menu_button).performClick();
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        ListView list = menu.getListView();
        String wanted = reader.getString(nameId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) list.getAdapter().getItem(i);
            if (wanted.equals(item.get("name"))) {
                // performItemClick with a null view still calls the list's click listener with
                // position i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // The AssertionError names the missing label when no item has it.
        throw new AssertionError("no menu item " + wanted);
    }

    private static String counter(BookActivity reader) {
        // The counter has no id here, so it is found as the first text of the form digits/digits
        // under book_view; if none is found, reading its text throws a NullPointerException.
        TextView counter = findText(reader.findViewById(R.id.book_view));
        return counter.getText().toString();
    }

    private static TextView findText(View view) {
        // The view itself is tested before its children, so the first match in depth-first order
        // wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d+/\\d+")) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the view itself if it matches, otherwise the first match
        // among its children, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A horizontal drag across the page: direction -1 pulls leftwards (next page), 1 rightwards. */
    static void swipe(View view, int direction) {
        float y = view.getHeight() / 2f;
        // The drag spans half the width around the centre: with width 400 and direction -1, it
        // goes from x 300 to x 100; with direction 1, from 100 to 300.
        float from = view.getWidth() / 2f - direction * view.getWidth() / 4f;
        float to = view.getWidth() / 2f + direction * view.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up are sent 50 ms apart at the same height, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        // Idling lets the page change and the counter update run before the caller reads them.
        idle();
    }

    private static void tap(View view, float x, float y) {
        // Down and up at one point, 50 ms apart, with no move between them.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Page files on the device, as a made book keeps them. */
    private static List<String> pages(String... names) throws Exception {
        // Each file is named after its argument plus ".jpg" under filesDir/pages and overwrites
        // any earlier one: pages("a", "b", "c") writes a.jpg with 800 bytes and seed 1, b.jpg with
        // 900 and seed 2, c.jpg with 1000 and seed 3.
        String[] paths = new String[names.length];
        File dir = new File(WFApp.getInstance().getFilesDir(), "pages");
        // mkdirs is needed before the first write, since FileOutputStream does not create missing
        // directories.
        dir.mkdirs();
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i] + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes(800 + i * 100, i + 1));
            out.close();
            paths[i] = file.getPath();
        }
        // The paths are returned in argument order, and that order is the page order insertBook
        // receives.
        return Arrays.asList(paths);
    }

    private static byte[] bytes(int length, int seed) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            // Each value wraps to a byte, so for seed 1 the data runs 1, 32, 63, 94, 125, then
            // 156, stored as -100; different seeds give different contents.
            data[i] = (byte) (i * 31 + seed);
        }
        return data;
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition first and returns at once if it already holds; otherwise it sleeps 20
     * ms and idles the main looper on each round. Idling lets main-thread callbacks posted by
     * background work run. It gives up with an AssertionError after 30 seconds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
