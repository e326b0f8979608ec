/*
 * Runs the book sync paths end to end against a local AppServer, with real files in the app's
 * storage. It covers the login-triggered shelf sync and page downloads with resume, a retry on a
 * missing page, uploading a locally made book and then changing its public flag and deleting it,
 * the quota prompts on upload, and likes. setUp clears the database and MemberManager, points the
 * upload server preference at the local port and turns off the Wi-Fi-only setting. tearDown stops
 * queued work and nulls the process-wide singletons so the next test builds them again. waitFor
 * idles the main looper between polls because the work finishes on background threads.
 */
package com.galnovio.wonderfie.book.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.cache.BookLikeCache;
import com.galnovio.wonderfie.book.cache.TestDatabase;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.network.HostActivity;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiebook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Book sync against the app-server stand-in: the shelf sync of a login, the upload of a new book,
 * delete and public/private, the download of a cloud book's pages, and the storage quota.
 */
@RunWith(RobolectricTestRunner.class)
public class BookSyncTest {

    /**
     * Page contents with different sizes and seeds, so a swapped or truncated page fails
     * assertArrayEquals.
     */
    private static final byte[] PAGE1 = bytes(3000, 1);
    private static final byte[] PAGE2 = bytes(2000, 2);

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TestServers.start();
        // the upload hosts that gateway discovery saves beside the gateway
        WFApp.getInstance().getSharedPreferences("data", 0).edit()
                .putString("UploadServer", "[\"127.0.0.1:" + server.getPort() + "\"]").commit();
        server.addAccount("ann@example.com", "secret1", "Ann");
        AppSettings.getPreferences().edit().putBoolean("sync_wifi_only", false).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Queued syncs and downloads are reset and stopped before the server stops, so none is
        // still running against it when the next test starts.
        BookSyncQueue.getInstance().reset();
        BookDownloader.getInstance().stopAll();
        server.stop();
        // the queues and the upload tracker are process-wide; a fresh process starts without them
        for (Class<?> c : new Class<?>[] {BookSyncQueue.class, BookDownloader.class,
                DownloadNotificationManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void shelfSyncPullsTheAccountsBooksAndDownloadsTheirPages() throws Exception {
        Map<String, byte[]> pages = new LinkedHashMap<String, byte[]>();
        pages.put("p1.jpg", PAGE1);
        pages.put("p2.jpg", PAGE2);
        // A private album owned by the logged-in account, tagged travel, with its two pages in
        // insertion order.
        final String nbr = server.addAlbum("ann@example.com", "Summer", "travel", false, pages);
        // an earlier download of page 1 stopped after 1000 bytes
        String url1 = "http://127.0.0.1:" + server.getPort() + "/album/" + nbr + "/p1.jpg";
        // The partial file sits where the downloader stores page 1, with a .det suffix; the later
        // range check shows the download continues from byte 1000.
        final File page1 = new File(StoragePaths.resolveFilePath(BookDao.getBookDirPath(0), url1));
        FileOutputStream partial = new FileOutputStream(page1.getPath() + ".det");
        partial.write(PAGE1, 0, 1000);
        partial.close();

        // the login's trigger (BookTrigger, LoginSyncTask) runs the shelf sync, which then starts
        // the downloads
        login();
        // Waits for the shelf sync to write the album's local row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new BookDao().findByNbr(nbr) != null;
            }
        });

        MyBook book = new BookDao().findByNbr(nbr);
        assertEquals("Summer", book.getName());
        assertEquals("travel", book.getTag());
        assertFalse(book.isSharePublicAllowed());
        assertEquals(2, book.getImages().length());
        // Page URLs point back at the server's album path, so url1 matches the first image.
        assertEquals(url1, book.getImages().getString(0));

        final File page2 = new File(StoragePaths.resolveFilePath(BookDao.getBookDirPath(0),
                book.getImages().getString(1)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page1.exists() && page2.exists();
            }
        });
        assertArrayEquals(PAGE1, Files.readAllBytes(page1.toPath()));
        assertArrayEquals(PAGE2, Files.readAllBytes(page2.toPath()));
        // bytes=1000- shows page 1 resumed from the partial file; bytes=0- is page 2 started from
        // nothing.
        assertTrue(server.getPageRanges().contains("bytes=1000-"));
        assertTrue(server.getPageRanges().contains("bytes=0-"));
        // with no screen open, the complete book is still marked downloaded
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new BookDao().findByNbr(nbr).isDownloaded();
            }
        });
    }

    @Test
    public void aPageTheServerNoLongerHasIsTriedAgainOnceAndLeavesTheBookNotDownloaded() throws Exception {
        BookDao dao = new BookDao();
        // a shelf-synced album whose page the server no longer serves
        final int seq = dao.insertSyncedBook("Gone", Arrays.asList("http://127.0.0.1:"
                + server.getPort() + "/album/A999/gone.jpg"), "{}", "[]", 0, "A999", "", "", "1", "", 0L, "", false);
        // The download is started directly, with a null second argument.
        BookDownloader.getInstance().download(dao.findBySeq(seq), null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two range requests mean the first try and one retry.
                return server.getPageRanges().size() >= 2;
            }
        });
        // The one-second pause gives any further retry time to reach the server; the count must
        // still be 2.
        Thread.sleep(1000);
        assertEquals(2, server.getPageRanges().size());
        assertFalse(dao.findBySeq(seq).isDownloaded());
    }

    @Test
    public void newLocalBookUploadsAndThenDeletesAndPublicReachTheServer() throws Exception {
        login();
        Robolectric.buildActivity(HostActivity.class).setup();
        final BookDao dao = new BookDao();
        // The book is built from files written by file(): a 500-byte cover and two pages, and the
        // cover size is checked on the server below.
        final int seq = dao.insertBook("Trip", file("front.jpg", bytes(500, 3)).getPath(),
                Arrays.asList(file("a.jpg", PAGE1).getPath(), file("b.jpg", PAGE2).getPath()),
                "{\"magTempSeq\":\"7\"}", "[]", 7, 0, true);

        DownloadNotificationManager.getInstance().uploadBook(dao.findBySeq(seq), null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                MyBook b = dao.findBySeq(seq);
                // Waits until both the pages and the cover are marked synced in the local row.
                return b.isSynced() && b.isFrontSynced();
            }
        });
        MyBook book = dao.findBySeq(seq);
        Map<String, Object> album = server.getAlbums("ann@example.com").get(book.getNbr());
        assertEquals("Trip", album.get("name"));
        // Page names are sorted before comparing, so upload order does not matter.
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), sorted(album.get("pages")));
        // cover matches the 500 bytes written for front.jpg.
        assertEquals(500, album.get("cover"));
        assertEquals(1, album.get("public_yn"));

        // setBooksPublic completes before returning: the server record and the local row have both
        // changed on the next lines.
        assertFalse(BookPublicHelper.setBooksPublic(Collections.singletonList(book), false).isFailed());
        assertEquals(0, server.getAlbums("ann@example.com").get(book.getNbr()).get("public_yn"));
        assertFalse(dao.findBySeq(seq).isSharePublicAllowed());

        // deleteBooks removes the server album and the local row within the same call.
        assertFalse(BookSyncManager.deleteBooks(Collections.singletonList(book)).isFailed());
        assertTrue(server.getAlbums("ann@example.com").isEmpty());
        assertFalse(dao.existsBySeq(seq));
    }

    @Test
    public void uploadPastTheQuotaKeepsTheBookLocalAndAsksToBuySpace() throws Exception {
        login();
        HostActivity screen = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The account's storage is set to 1024 * 1024 * 1024 - 100 (1073741724); uploading the
        // 3000-byte page then ends in the space-full purchase prompt and no album on the server.
        server.setStorage("ann@example.com", 1024L * 1024L * 1024L - 100, 1, "");
        final BookDao dao = new BookDao();
        final int seq = dao.insertBook("Big", "", Arrays.asList(file("big.jpg", PAGE1).getPath()),
                "{}", "[]", 0, 0, true);

        DownloadNotificationManager.getInstance().uploadBook(dao.findBySeq(seq), null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The upload's refusal appears as an ActionDialog, so waitFor watches for that
                // type.
                return ShadowDialog.getLatestDialog() instanceof ActionDialog;
            }
        });
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // hasText searches the dialog's view tree for the space-full purchase string.
        assertTrue(hasText(prompt.getWindow().getDecorView(),
                screen.getString(R.string.wf_book_space_full_purchase)));
        MyBook book = dao.findBySeq(seq);
        assertFalse(book.isSynced());
        assertTrue(server.getAlbums("ann@example.com").isEmpty());

        // an expired space answers 997 and asks to renew
        server.setStorage("ann@example.com", 0, 1, "2000-01-01");
        prompt.dismiss();
        // Dismissing the prompt and removing seq's notification clears the first attempt before
        // the second uploadBook.
        DownloadNotificationManager.getInstance().removeNotification(seq);
        DownloadNotificationManager.getInstance().uploadBook(dao.findBySeq(seq), null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Waits for a showing dialog whose text is the expired-space purchase string.
                return d.isShowing() && hasText(d.getWindow().getDecorView(),
                        WFApp.getInstance().getString(R.string.wf_book_space_expire_purchase));
            }
        });
        assertFalse(dao.findBySeq(seq).isSynced());
    }

    @Test
    public void likesOfAnotherMembersAlbumReachTheServer() throws Exception {
        login();
        server.addAccount("bob@example.com", "secret2", "Bob");
        Map<String, byte[]> pages = new LinkedHashMap<String, byte[]>();
        pages.put("p1.jpg", PAGE1);
        String nbr = server.addAlbum("bob@example.com", "Bob's", "", true, pages);
        // the album as the explore list shows it, with its owner
        MyBook album = new MyBook();
        album.setNbr(nbr);
        User owner = new User();
        owner.setUid("2");
        album.setUser(owner);

        BookLikeCache likes = new BookLikeCache();
        // addLike with a null first argument reports success, and the server then lists the album
        // among the logged-in account's likes.
        assertTrue(likes.addLike(null, album));
        assertEquals(Collections.singletonList(nbr), server.getLikedAlbums("ann@example.com"));
        assertTrue(likes.isLiked(nbr));

        // removeLike reverses both the server list and the local isLiked flag.
        assertTrue(likes.removeLike(null, nbr));
        assertTrue(server.getLikedAlbums("ann@example.com").isEmpty());
        assertFalse(likes.isLiked(nbr));
    }

    // ---------- helpers ----------

    private static void login() {
        // Logs in and then runs the member manager's success step; in the first test that step is
        // what starts the shelf sync.
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
    }

    /**
     * Fills n bytes with (i * 31 + seed) cast to byte; for example, seed 1 gives 1, 32, 63, and so
     * on, so different seeds give different page contents.
     */
    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * 31 + seed);
        }
        return b;
    }

    private static File file(String name, byte[] content) throws Exception {
        // Files go in a mag folder under the app's files directory; mkdirs returns false without
        // failing when the folder already exists.
        File dir = new File(WFApp.getInstance().getFilesDir(), "mag");
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(content);
        out.close();
        return f;
    }

    @SuppressWarnings("unchecked")
    private static Object sorted(Object list) {
        java.util.List<String> l = new java.util.ArrayList<String>((java.util.List<String>) list);
        Collections.sort(l);
        return l;
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals text; contentEquals
     * compares against the CharSequence directly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same polling loop as the shelf test's: up to 20 seconds, with a main-looper idle and a
     * 50 ms sleep each round, then AssertionError.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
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
