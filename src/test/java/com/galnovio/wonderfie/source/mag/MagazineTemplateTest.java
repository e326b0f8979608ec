/*
 * Exercises the magazine template screens, that is the shop list, the detail and the manager,
 * against a test server offering magazine 7 "Paris". setUp resets four singletons, then registers
 * the list row, six page files and a detail whose Rows field embeds each page's file URLs,
 * positions and texts. urls and contents record every file in upload order, so index i also picks
 * its local path through local(i). openShop and openDetail build the activities and poll until
 * their data is on screen. The download tests hold files back with the server's file gate to watch
 * progress and a pause, then reopen the gate.
 */
package com.galnovio.wonderfie.source.mag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.cache.CacheStore;
import com.galnovio.wonderfie.template.download.DownloadManager;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.horizontallist.HListView;
import com.galnovio.wonderfiesource.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The magazine template shop against the app-server stand-in: the server offers magazine 7
 * "Paris" of two pages, each page three files (thumbnail, background, front).
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineTemplateTest {

    /**
     * Compared by class name string; the test never refers to that activity class directly.
     */
    private static final String FREE_COMB = "com.galnovio.wonderfie.book.gui.FreeCombMagSelectImageActivity";

    private AppServer server;
    /**
     * Remote URLs of the six page files: page 1's img_s, img_bg and img_front, then page 2's;
     * index i of urls, contents and local(i) names the same file.
     */
    private final List<String> urls = new ArrayList<String>();
    /**
     * Bytes served for each URL in urls, kept for byte-for-byte checks after download.
     */
    private final List<byte[]> contents = new ArrayList<byte[]>();

    @Before
    public void setUp() throws Exception {
        // a fresh process: no open database, cache store, download tasks or parsed config
        reset(DatabaseHelper.class, "instance");
        reset(CacheStore.class, "instance");
        reset(DownloadManager.class, "instance");
        reset(MagazineDataSource.class, "magazineJson");
        server = TestServers.start();

        server.defineList("wftpl", "magList", "MagSeq", "CategorySeq", "name", "price", "imgCover",
                "byIndex", "DetailTick", "FixYn");
        server.putFile("paris_cover.png", bytes(500, 1));
        // Nine values for eight defined columns; read from the end, FixYn is 0, DetailTick 100,
        // byIndex 1 and imgCover the cover URL.
        server.putRow("wftpl", "magList", 7, 7, 1, "Paris", 0, server.fileUrl("paris_cover.png"), 1, 100, 0);

        JSONArray rows = new JSONArray();
        // Sum of all six page files, stored as the detail's fsize.
        long fsize = 0;
        for (int page = 1; page <= 2; page++) {
            JSONObject row = new JSONObject();
            // Only page 1 is flagged as the cover.
            row.put("CoverYn", page == 1 ? 1 : 0);
            for (String part : new String[] {"img_s", "img_bg", "img_front"}) {
                String name = "paris_p" + page + "_" + part + ".png";
                // Sizes step by 700, from 3000 for the first file to 6500 for the sixth, and the
                // seed changes with the index so no two files share content; each is larger than
                // the 1000 later passed to setFileGate.
                byte[] content = bytes(3000 + 700 * urls.size(), urls.size() + 2);
                server.putFile(name, content);
                urls.add(server.fileUrl(name));
                contents.add(content);
                fsize += content.length;
                row.put(part, server.fileUrl(name));
            }
            // position and texts are JSON arrays stored as strings inside the row.
            row.put("position", "[{\"w\":560,\"h\":600,\"l\":40,\"t\":200}]");
            row.put("texts", "[{\"left\":40,\"top\":40,\"width\":560,\"height\":120,\"text\":\"PARIS\","
                    + "\"size\":72,\"align\":\"left\",\"color\":\"#ffffff\",\"rotate\":5}]");
            rows.put(row);
        }
        server.defineDetail("wftpl", "magDetail", "MagSeq", "CategorySeq", "name", "price",
                "DetailTick", "detail", "DefaultTitles", "ShareMsgs", "fsize", "FixYn", "Rows");
        // The string "7" comes first, then one value per defined column, ending with Rows as a
        // JSON string.
        server.putDetail("wftpl", "magDetail", "7", 7, 1, "Paris", 0, 100, "", "", "", fsize, 0,
                rows.toString());
    }

    @After
    public void tearDown() {
        // The gate is opened before stop so that requests it still holds are released.
        server.openFileGate();
        server.stop();
    }

    @Test
    public void templateScreenShowsLocalMagazinesAndTheServerList() throws Exception {
        final MagazineTemplateActivity shop = openShop();

        // Three entries exist without any download: Free combination, City and Beach, matching the
        // Local(3) title.
        assertEquals(names(shop.categoryList.getAdapter()), "Free combination,City,Beach");
        assertEquals("Local(3)", shop.titleView.getText().toString());
        assertEquals("Paris", names(shop.gridView.getAdapter()));
        // Proves the list was requested from the server, not only built from local data.
        assertTrue(server.getReceived().contains("wftpl/magList"));
    }

    @Test
    public void offlineTheStripStillShowsTheLocalMagazines() throws Exception {
        server.stop();
        final MagazineTemplateActivity shop = openShop();

        assertEquals(names(shop.categoryList.getAdapter()), "Free combination,City,Beach");
        // Offline, the loading text shows the network error while the strip keeps its three local
        // entries.
        assertEquals(shop.getString(R.string.wf_basic_network_error),
                ((TextView) shop.findViewById(R.id.dialog_doing)).getText().toString());
    }

    @Test
    public void openingAMagazineShowsItsPageThumbnails() throws Exception {
        final MagazineTemplateDetailActivity detail = openDetail(openShop());

        assertEquals(2, detail.gridView.getAdapter().getCount());
        MagDetailItem first = (MagDetailItem) detail.gridView.getAdapter().getItem(0);
        // Page 1's first image is urls.get(0), its img_s file.
        assertEquals(urls.get(0), first.getFirstImage());
        assertEquals("PARIS", first.getTexts().get(0).getText());
        // 560 is the w value in the page's position JSON.
        assertEquals(560, first.getImagePositions().get(0).width);
        assertEquals(detail.getString(R.string.wf_source_download), detail.useButton.getText().toString());
    }

    @Test
    public void downloadingAMagazineShowsProgressAndKeepsItAfterARestart() throws Exception {
        final MagazineTemplateDetailActivity detail = openDetail(openShop());
        // With the gate set, the server holds file responses back, so the download stays partway
        // while the button is read.
        server.setFileGate(1000);
        detail.useButton.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the button shows 0% from the tap until the first bytes are read
                String text = detail.useButton.getText().toString();
                // At least three held files and a percentage other than 0% mean bytes have arrived
                // but the download cannot have completed.
                return server.getFilesWaiting() >= 3 && text.endsWith("%") && !text.equals("0%");
            }
        });
        int shown = Integer.parseInt(detail.useButton.getText().toString().replace("%", ""));
        assertTrue(shown < 100);
        // The button's percentage must equal the progress bar's value and stay below 100.
        assertEquals(shown, ((ProgressBar) detail.findViewById(R.id.mag_detail_progress)).getProgress());

        server.openFileGate();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the use label and the renamed files are required, for the reason noted on
                // allFilesRenamed.
                return detail.getString(R.string.wf_source_magazine_use).equals(detail.useButton.getText().toString())
                        && allFilesRenamed();
            }
        });
        assertDownloadedFiles();

        // a new template screen lists it in the strip, and its detail offers it for use
        MagazineTemplateActivity again = openShop();
        // Paris now follows the three local entries, so its download record survived the screen
        // being rebuilt.
        assertEquals("Free combination,City,Beach,Paris", names(again.categoryList.getAdapter()));
        MagazineTemplateDetailActivity reopened = openDetail(again);
        assertEquals(reopened.getString(R.string.wf_source_magazine_use), reopened.useButton.getText().toString());
    }

    @Test
    public void aPausedDownloadResumesWithRange() throws Exception {
        final MagazineTemplateActivity shop = openShop();
        // Here the download is driven by the row's own action button in the shop, not by the
        // detail screen.
        final Button action = (Button) row(shop.gridView, 0).findViewById(R.id.btn_action);
        server.setFileGate(1000);
        action.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getFilesWaiting() >= 3;
            }
        });
        // A second tap while files are held pauses the task; the button then offers to continue
        // and dltemplate_magazine_7 reports as paused.
        action.performClick();
        assertEquals(shop.getString(R.string.wf_source_download_continue), action.getText().toString());
        assertTrue(DownloadManager.getInstance().isPaused("dltemplate_magazine_7"));
        server.openFileGate();
        // the three stopped files keep what they got
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getFilesWaiting() == 0 && tempLength(0) >= 1000 && tempLength(1) >= 1000
                        && tempLength(2) >= 1000;
            }
        });
        // Only file requests after this count belong to the resumed download.
        int requestsBeforeResume = server.getFileRequests().size();

        action.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shop.getString(R.string.wf_source_use).equals(action.getText().toString())
                        && allFilesRenamed();
            }
        });
        List<String> resumed = server.getFileRequests().subList(requestsBeforeResume, server.getFileRequests().size());
        int ranged = 0;
        for (String request : resumed) {
            // A resumed file asks for a Range that starts past zero; bytes=0- would mean starting
            // over, so it is not counted.
            if (request.contains("bytes=") && !request.endsWith("bytes=0-")) {
                ranged++;
            }
        }
        // Three ranged requests match the three files that had partial .temp data.
        assertEquals(resumed.toString(), 3, ranged);
        assertDownloadedFiles();
        assertFalse(DownloadManager.getInstance().isPaused("dltemplate_magazine_7"));
    }

    @Test
    public void usingAMagazineHandsItToTheImageSelection() throws Exception {
        MagazineTemplateActivity shop = openShop();
        // Index 1 of the strip is City, a local magazine; tapping it opens its detail.
        tap(shop.categoryList, 1);
        Intent intent = shadowOf(shop).getNextStartedActivity();
        final MagazineTemplateDetailActivity detail = Robolectric
                .buildActivity(MagazineTemplateDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.gridView.getAdapter() != null;
            }
        });
        assertEquals(2, detail.gridView.getAdapter().getCount());

        detail.useButton.performClick();
        Intent select = shadowOf(detail).getNextStartedActivity();
        assertEquals(FREE_COMB, select.getComponent().getClassName());
        Magazine magazine = select.getParcelableExtra("magTemp");
        // A local magazine travels in the magTemp extra with seq -1.
        assertEquals(-1, magazine.getSeq());
        assertEquals("City", magazine.getName());
    }

    @Test
    public void theManagerDeletesADownloadedMagazine() throws Exception {
        // magazine 7 as its download left it: the record, its pages and their files
        Magazine paris = new Magazine();
        paris.setSeq(7);
        paris.setName("Paris");
        paris.setImg(server.fileUrl("paris_cover.png"));
        // The downloaded record is written directly instead of running a download.
        new DownloadedTemplateStore().saveDownload(paris);
        MagazineDetail detail = MagDetailDbHelper.loadDetailFromCache(null, 7);
        // Magazine 7's page items are loaded from the cache and saved as its stored pages.
        new MagDetailDbHelper().saveItems(7, detail.items);
        for (int i = 0; i < urls.size(); i++) {
            // Placeholder content at each page file's local path, so deletion can be checked by
            // existence.
            StoragePaths.writeText(local(i).getPath(), "x");
        }

        final MagazineTemplateManagerActivity manager = Robolectric
                .buildActivity(MagazineTemplateManagerActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one entry, Paris, is expected; the local magazines are not listed by the
                // manager.
                return manager.adapter != null && manager.adapter.getCount() == 1;
            }
        });
        // Select mode first, then delete; the test waits for the manager to finish itself after
        // deleting.
        shadowOf(manager).clickMenuItem(R.id.source_manager_select);
        shadowOf(manager).clickMenuItem(R.id.source_manager_delete);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return manager.isFinishing();
            }
        });
        List<TemplateObject> left = new DownloadedTemplateStore().findByType(4);
        assertTrue(left.isEmpty());
        assertEquals(0, new MagDetailDbHelper().getItems(7).size());
        for (int i = 0; i < urls.size(); i++) {
            assertFalse(local(i).exists());
        }
    }

    @Test
    public void pageTextsKeepEachValueUnderItsOwnKey() throws Exception {
        String json = "[{\"left\":1,\"top\":2,\"width\":3,\"height\":4,\"text\":\"T\",\"font\":\"f\","
                + "\"size\":5,\"align\":\"right\",\"color\":\"#123456\",\"rotate\":6}]";
        // Each field must come from its own key, so a value read under the wrong key fails one of
        // these checks.
        MagDetailText text = MagazineDetail.parseTexts(json).get(0);
        assertEquals(1, text.getLeft());
        assertEquals(2, text.getTop());
        assertEquals(3, text.getWidth());
        assertEquals(4, text.getHeight());
        assertEquals(5, text.getSize());
        assertEquals("right", text.getAlign());
        assertEquals("#123456", text.getColor());
        assertEquals(6, text.getRotation());
        // Round trip: parse, then serialize, and all ten keys must give back the same string.
        JSONObject back = MagazineDetail.textsToJson(MagazineDetail.parseTexts(json)).getJSONObject(0);
        JSONObject original = new JSONArray(json).getJSONObject(0);
        for (String key : new String[] {"left", "top", "width", "height", "text", "font", "size", "align", "color", "rotate"}) {
            assertEquals(key, original.get(key).toString(), back.get(key).toString());
        }
    }

    @Test
    public void freeCombinationListsThePagesOfEveryLocalMagazineInAFreshProcess() {
        // nothing has read the "magazine" config yet
        List<MagDetailItem> pages = new MagDetailDbHelper().getItems(-9999);
        assertEquals(3, pages.size());
        assertEquals(-101, pages.get(0).getSeq());
    }

    // ---------- helpers ----------

    private MagazineTemplateActivity openShop() throws Exception {
        final MagazineTemplateActivity shop = Robolectric.buildActivity(MagazineTemplateActivity.class)
                .setup().get();
        // Advancing the main looper clock by 300 ms lets delayed posts run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Loaded means the strip has an adapter and the loading label is gone.
                return shop.categoryList.getAdapter() != null
                        && shop.findViewById(R.id.tv_loading).getVisibility() == View.GONE;
            }
        });
        return shop;
    }

    private MagazineTemplateDetailActivity openDetail(MagazineTemplateActivity shop) throws Exception {
        View row = row(shop.gridView, 0);
        // The item click opens the detail; Robolectric records the intent rather than starting it,
        // so the detail is built from that intent.
        shop.gridView.performItemClick(row, 0, 0);
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(MagazineTemplateDetailActivity.class.getName(), intent.getComponent().getClassName());
        final MagazineTemplateDetailActivity detail = Robolectric
                .buildActivity(MagazineTemplateDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The bottom bar becomes visible only once the detail has loaded.
                return detail.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE;
            }
        });
        return detail;
    }

    private static View row(GridView grid, int position) {
        // Laid out at 1080x1920 so the grid creates its child views; getChildAt counts only
        // created children, so position must be on screen.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.getChildAt(position);
    }

    private static void tap(HListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        View child = list.getChildAt(position);
        // Taps the child's centre: a DOWN and an UP 50 ms later at the same point, then an idle so
        // the click handler runs.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertDownloadedFiles() throws Exception {
        for (int i = 0; i < urls.size(); i++) {
            File file = local(i);
            assertTrue(file.getPath(), file.exists());
            // Filled in a loop, because one read may return fewer bytes than asked for.
            byte[] read = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int off = 0;
                while (off < read.length) {
                    off += in.read(read, off, read.length - off);
                }
            } finally {
                in.close();
            }
            assertArrayEquals(contents.get(i), read);
        }
    }

    /** The task shows 100% on the last bytes, before its thread renames that file's .temp. */
    private boolean allFilesRenamed() {
        for (int i = 0; i < urls.size(); i++) {
            if (!local(i).exists()) {
                return false;
            }
        }
        return true;
    }

    private File local(int i) {
        // Local path derived from the URL by StoragePaths.getFilePath under the base path.
        return new File(StoragePaths.getFilePath(StoragePaths.getBasePath(), urls.get(i)));
    }

    private long tempLength(int i) {
        // Partial data sits beside the final file with a .temp suffix until the rename.
        return new File(local(i).getPath() + ".temp").length();
    }

    private static String names(ListAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Items are cast to TemplateObject, so the adapter must hold template objects.
            sb.append(((TemplateObject) adapter.getItem(i)).getName());
        }
        return sb.toString();
    }

    private static byte[] bytes(int length, int seed) {
        // Byte i is i*31+seed cut to a byte; for seed 2, bytes 0 and 1 are 2 and 33.
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (i * 31 + seed);
        }
        return b;
    }

    private static void reset(Class<?> cls, String field) throws Exception {
        // Sets a static field to null through reflection; cls must declare the field itself.
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Same polling as elsewhere: 10 ms steps, a 30 s limit, and the main looper idled before
        // each check.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
