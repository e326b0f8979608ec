/*
 * Drives the shelf activity under Robolectric against a local AppServer holding two synced albums
 * for a logged-in member, and checks the listing, the add cell, tag filtering, deletion and
 * public/private changes. setUp clears the local book database and the MemberManager singleton
 * before logging in, so each test sees the books LocalBookCache reports as undeleted plus the two
 * server albums. openShelf builds the activity and hands it back only once the albums are in the
 * grid. titles, position and select read and drive the grid through the fragment's adapter.
 * waitFor alternates main-looper idling with short sleeps, because sync and server calls finish
 * elsewhere and post their results back.
 */
package com.galnovio.wonderfie.book.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.LocalBookCache;
import com.galnovio.wonderfie.book.cache.TagDao;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.source.mag.MagazineTemplateActivity;
import com.galnovio.wonderfiebasic.BasicIds;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.galnovio.wonderfiebook.ViewResIds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shelf (BookListMainActivity, opened by class name from the photo list's menu): the preset
 * books and the member's synced albums, per tag, and the add cell to the templates; selection with
 * public/private and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    private AppServer server;
    /**
     * Album numbers the server returned for the two albums; the tests use them to find the local
     * rows through BookDao.findByNbr and the server records through getAlbums.
     */
    private String summer;
    private String winter;

    @Before
    public void setUp() throws Exception {
        // Clears the local book database so rows synced by an earlier test don't inflate the
        // counts checked below.
        TestDatabase.reset();
        // MemberManager keeps a static instance; nulling it by reflection makes getInstance build
        // a new one for this login instead of carrying state from a previous test.
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TestServers.start();
        server.addAccount("ann@example.com", "secret1", "Ann");
        summer = server.addAlbum("ann@example.com", "Summer", "", false,
                Collections.<String, byte[]>singletonMap("p1.jpg", new byte[] {1, 2, 3}));
        winter = server.addAlbum("ann@example.com", "Winter", "", false,
                Collections.<String, byte[]>singletonMap("p1.jpg", new byte[] {4, 5, 6}));
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
        // Sets sync_wifi_only to false so the shelf sync does not depend on the reported
        // connection being Wi-Fi.
        AppSettings.getPreferences().edit().putBoolean("sync_wifi_only", false).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the shelf as PhotoListFragment does and waits for the member's albums. */
    private BookListMainActivity openShelf() throws Exception {
        Intent intent = new Intent();
        intent.setClassName(WFApp.getInstance(), "com.galnovio.wonderfie.book.gui.BookListMainActivity");
        final BookListMainActivity shelf = Robolectric.buildActivity(BookListMainActivity.class, intent).setup().get();
        // Setup returns before the member's albums are loaded, so the shelf is handed back only
        // once Winter is in the grid's adapter.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return titles(shelf).contains("Winter");
            }
        });
        return shelf;
    }

    /**
     * The main fragment is found by the tag booklistmain; its albumFragment holds the book list
     * that the other helpers read.
     */
    private static MyBookFragment main(Activity shelf) {
        return (MyBookFragment) ((BookListMainActivity) shelf).getSupportFragmentManager()
                .findFragmentByTag("booklistmain");
    }

    private static MyBookListFragment books(Activity shelf) {
        return main(shelf).albumFragment;
    }

    /**
     * Collects book names in adapter order and skips null items such as the trailing add cell; it
     * returns an empty list while the fragment or adapter isn't ready, which lets waitFor poll it
     * before loading ends.
     */
    private static List<String> titles(Activity shelf) {
        List<String> names = new ArrayList<String>();
        MyBookListFragment list = books(shelf);
        if (list != null && list.adapter != null) {
            for (int i = 0; i < list.adapter.getCount(); i++) {
                MyBook book = (MyBook) list.adapter.getItem(i);
                if (book != null) {
                    names.add(book.getName());
                }
            }
        }
        return names;
    }

    private static int position(Activity shelf, String name) {
        List<String> names = titles(shelf);
        // Returns -1 when no book has that name.
        return names.indexOf(name);
    }

    /** Long-presses the first book and taps the second, as the grid's listeners take them. */
    private static void select(Activity shelf, String first, String second) {
        GridView grid = (GridView) shelf.findViewById(ViewResIds.book_grid_view);
        MyBookListFragment list = books(shelf);
        int p = position(shelf, first);
        // The long-click listener is called directly, with a null view and id 0, in place of a
        // real touch.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, p, 0);
        if (second != null) {
            // For the second book a new cell view is built from the adapter and its ll_container
            // clicked; that click, not the grid's item click, adds the book to the selection, as
            // the later count of 2 shows.
            View cell = list.adapter.getView(position(shelf, second), null, grid);
            cell.findViewById(ViewResIds.ll_container).performClick();
        }
        // Idles the main looper so UI updates posted by the selection run before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shelfListsThePresetAndSyncedBooksPerTag() throws Exception {
        BookListMainActivity shelf = openShelf();
        List<String> all = titles(shelf);
        // The shelf shows every undeleted local book plus the two server albums; for example, 3
        // such books give 5 titles.
        int presets = LocalBookCache.getUndeletedBooks().size();
        assertEquals(presets + 2, all.size());
        assertTrue(all.contains("Summer"));

        // the grid's trailing add cell starts a magazine from the templates
        GridView grid = (GridView) shelf.findViewById(ViewResIds.book_grid_view);
        MyBookListFragment list = books(shelf);
        // The add cell is the adapter's last position and has a null item, which is why titles
        // skips it.
        int add = list.adapter.getCount() - 1;
        assertNull(list.adapter.getItem(add));
        // performItemClick goes through the grid's item listener; Robolectric records the started
        // activity, and getNextStartedActivity pops it.
        grid.performItemClick(list.adapter.getView(add, null, grid), add, 0);
        assertEquals(MagazineTemplateActivity.class.getName(),
                shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());

        // a tag with Summer in it, picked through the tag screen the left icon opens
        BookDao dao = new BookDao();
        TagDao tags = new TagDao();
        // The tag is written straight to the database with Summer as its only book, so picking it
        // must narrow the grid to Summer alone.
        int travel = tags.addTag("Travel", 10L);
        tags.replaceTagBooks(travel, Collections.singletonList(dao.findByNbr(summer)));
        // The title bar's left icon starts BookTagActivity; its intent is kept because the result
        // is delivered back against it below.
        shelf.findViewById(BasicIds.layout_title_left).performClick();
        Intent tagIntent = shadowOf(shelf).getNextStartedActivity();
        assertEquals(BookTagActivity.class.getName(), tagIntent.getComponent().getClassName());
        BookTagActivity tagScreen = Robolectric.buildActivity(BookTagActivity.class, tagIntent).setup().get();
        final BookTagActivity screen = tagScreen;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The tag list loads asynchronously; once it has two entries, clicking position 1
                // picks the tag whose filter leaves only Summer.
                return screen.tagList.size() == 2;
            }
        });
        android.widget.ListView tagList = (android.widget.ListView) tagScreen.findViewById(ViewResIds.list_view);
        tagList.performItemClick(null, 1, 0);
        assertTrue(tagScreen.isFinishing());
        // Robolectric does not route results between activities, so the tag screen's result intent
        // is handed to the shelf by hand together with the original request intent.
        shadowOf(shelf).receiveResult(tagIntent, Activity.RESULT_OK, shadowOf(tagScreen).getResultIntent());

        final BookListMainActivity s = shelf;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The refiltered list loads asynchronously; polling for a size of 1 waits for it.
                return titles(s).size() == 1;
            }
        });
        assertEquals(Collections.singletonList("Summer"), titles(shelf));
    }

    @Test
    public void selectedBooksAreDeletedOnTheServerAndPresetsOnlyHidden() throws Exception {
        BookListMainActivity shelf = openShelf();
        // The first undeleted local book is selected together with Summer, so one delete covers
        // both kinds of book.
        MyBook preset = LocalBookCache.getUndeletedBooks().get(0);
        int presets = LocalBookCache.getUndeletedBooks().size();
        select(shelf, preset.getName(), "Summer");
        // getBooks holds the current selection; a size of 2 confirms both cells registered.
        assertEquals(2, books(shelf).getBooks().size());

        shelf.findViewById(ViewResIds.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The secondaryButton of the latest dialog confirms the delete.
        confirm.findViewById(BasicViewIds.secondaryButton).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the shelf deletes its row once the server has answered
                return !server.getAlbums("ann@example.com").containsKey(summer)
                        && new BookDao().findByNbr(summer) == null;
            }
        });
        // Winter wasn't selected, so its album must remain on the server.
        assertTrue(server.getAlbums("ann@example.com").containsKey(winter));
        // The local book only leaves the undeleted list, so the count drops by exactly 1.
        assertEquals(presets - 1, LocalBookCache.getUndeletedBooks().size());
    }

    @Test
    public void selectedBooksAreMadePublicAndPrivate() throws Exception {
        // s is final so the anonymous Callables can use it; shelf is the same activity.
        final BookListMainActivity s = openShelf();
        BookListMainActivity shelf = s;
        select(shelf, "Summer", "Winter");
        shelf.findViewById(ViewResIds.btn_share_public).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Map<String, Map<String, Object>> albums = server.getAlbums("ann@example.com");
                // public_yn is compared as Integer 1, and the wait also requires selection mode to
                // have ended, so the next select starts from a cleared selection.
                return Integer.valueOf(1).equals(albums.get(summer).get("public_yn"))
                        && Integer.valueOf(1).equals(albums.get(winter).get("public_yn"))
                        && !main(s).isSelectionMode();
            }
        });
        // The public flag is also stored in the local row.
        assertTrue(new BookDao().findByNbr(summer).isSharePublicAllowed());

        // Only Winter is selected; a null second name means no tap follows the long press.
        select(shelf, "Winter", null);
        shelf.findViewById(ViewResIds.btn_share_private).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the shelf stores the change once the server has answered
                return Integer.valueOf(0).equals(server.getAlbums("ann@example.com").get(winter).get("public_yn"))
                        && !new BookDao().findByNbr(winter).isSharePublicAllowed();
            }
        });
        // Summer was not in the second selection, so it stays public.
        assertEquals(1, server.getAlbums("ann@example.com").get(summer).get("public_yn"));
    }

    /**
     * Polls the condition for up to 20 seconds, checking first and then idling the main looper and
     * sleeping 50 ms each round so posted callbacks run; on timeout it throws AssertionError, so
     * the test fails instead of hanging.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
