/*
 * Drives the scene shop screens under Robolectric against a local app server that setUp fills with
 * one sceneList row, scene 5 "Park", and its image files. The tests check the listing, the
 * download of a scene's two images, and the result handed back when the scene is used. They also
 * check the pull-to-refresh reload and the provider that builds the background picker. Each test
 * builds its activity, then polls with waitFor, which drains the main looper between checks so
 * work posted back from background threads runs. Before each test, three static singletons are
 * cleared by reflection so nothing from an earlier test carries over.
 */
package com.galnovio.wonderfie.source.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.cache.CacheStore;
import com.galnovio.wonderfie.provider.scene.SceneDataProvider;
import com.galnovio.wonderfie.template.download.DownloadManager;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiesource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The scene shop (ChangeBackgroundActiviy's request 14801) against the app-server stand-in: the
 * wftpl sceneList offers scene 5 "Park" with a background and a front image.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneShopTest {

    /**
     * Started fresh in setUp and stopped in tearDown; the tests reach every file through the URLs
     * that fileUrl returns.
     */
    private AppServer server;
    /**
     * Expected contents of the background and front images, kept so the downloaded files can be
     * compared byte for byte.
     */
    private byte[] bg;
    private byte[] front;

    @Before
    public void setUp() throws Exception {
        // Each static field named instance is set to null before any activity is built, so objects
        // stored there by an earlier test are dropped.
        reset(DatabaseHelper.class, "instance");
        reset(CacheStore.class, "instance");
        reset(DownloadManager.class, "instance");
        server = TestServers.start();
        // Different seeds give the two images different bytes (byte 0 is 3 in one and 7 in the
        // other), so swapping the bg and front files would fail the comparisons.
        bg = bytes(4000, 3);
        front = bytes(2500, 7);
        // The small list image only has to be served; its contents are never checked.
        server.putFile("park_s.png", bytes(300, 1));
        server.putFile("park_bg.png", bg);
        server.putFile("park_front.png", front);
        // Column names for sceneList; in putRow below, the values after the leading 5 line up with
        // these columns in this order.
        server.defineList("wftpl", "sceneList", "SceneSeq", "CategorySeq", "name", "desc", "price", "img",
                "img_bg", "img_front", "added", "fsize", "CoverYn", "position");
        // fsize is the sum of the two image sizes, 4000 + 2500 = 6500 bytes, and position holds
        // one JSON rectangle.
        server.putRow("wftpl", "sceneList", 5, 5, 1, "Park", "A park", 0, server.fileUrl("park_s.png"),
                server.fileUrl("park_bg.png"), server.fileUrl("park_front.png"), "2015-01-01",
                bg.length + front.length, 0, "[{\"w\":300,\"h\":400,\"l\":10,\"t\":20}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theShopListsScenesAndUseReturnsTheDownloadedSceneToTheCaller() throws Exception {
        // setup() takes the activity through create, start and resume, so the list fragment is
        // attached and has started its request.
        SceneShopActivity shop = Robolectric.buildActivity(SceneShopActivity.class).setup().get();
        final SceneListFragment list = (SceneListFragment) shop.getSupportFragmentManager()
                .findFragmentById(R.id.section_container);
        // The list counts as loaded only once the adapter exists and the refresh spinner has
        // stopped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.adapter != null && !list.gridRefreshLayout.isRefreshing();
            }
        });
        assertEquals(1, list.adapter.getCount());
        Scene park = (Scene) list.adapter.getItem(0);
        assertEquals("Park", park.getName());
        // Confirms the server was asked for wftpl/sceneList, so the row came from that request.
        assertTrue(server.getReceived().contains("wftpl/sceneList"));

        // the row the grid shows
        list.gridView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at a fixed 1080 by 1920 makes the grid create its child views,
        // so getChildAt(0) returns Park's row.
        list.gridView.layout(0, 0, 1080, 1920);
        View row = list.gridView.getChildAt(0);
        final Button action = (Button) row.findViewById(R.id.scene_download_button);
        // Before any download, the row's button shows the download label.
        assertEquals(shop.getString(R.string.wf_source_download), action.getText().toString());
        // The paths where each image URL is filed inside the scene directory are computed up
        // front, so the poll below can check that both files exist.
        final String bgPath = StoragePaths.getFilePath(StoragePaths.getSceneDir(), server.fileUrl("park_bg.png"));
        final String frontPath = StoragePaths.getFilePath(StoragePaths.getSceneDir(), server.fileUrl("park_front.png"));
        // The first click starts the download off the main thread, and the same button later
        // switches to the use label.
        action.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // 100% shows on the last bytes, before the download thread renames that file
                return action.getText().toString().equals(action.getContext().getString(R.string.wf_source_use))
                        && new File(bgPath).exists() && new File(frontPath).exists();
            }
        });
        // Once both files exist, the store reports scene 5 as downloaded and each file holds
        // exactly the served bytes.
        assertTrue(new DownloadedTemplateStore().isDownloaded(park));
        assertArrayEquals(bg, read(bgPath));
        assertArrayEquals(front, read(frontPath));

        // With the scene downloaded, a second click on the same button uses it: the shop finishes
        // with RESULT_OK and puts the scene in the selectedBg extra.
        action.performClick();
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        Scene selected = shadowOf(shop).getResultIntent().getParcelableExtra("selectedBg");
        assertEquals(5, selected.getSeq());
        assertEquals(server.fileUrl("park_bg.png"), selected.getImg_bg());
    }

    @Test
    public void pullingToRefreshShowsTheServersNewScenes() throws Exception {
        SceneShopActivity shop = Robolectric.buildActivity(SceneShopActivity.class).setup().get();
        final SceneListFragment list = (SceneListFragment) shop.getSupportFragmentManager()
                .findFragmentById(R.id.section_container);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.adapter != null && !list.gridRefreshLayout.isRefreshing();
            }
        });
        // Row 6 is added only after the first load, so the list can show it only after a reload;
        // its front image and position are empty strings.
        server.putRow("wftpl", "sceneList", 6, 6, 1, "Lake", "", 0, server.fileUrl("park_s.png"),
                server.fileUrl("park_bg.png"), "", "2015-01-02", bg.length, 0, "");

        // Calls the listener directly, as a pull gesture would, instead of simulating a swipe.
        new SceneRefreshListener(list).onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.adapter.getCount() == 2;
            }
        });
        // The new scene comes first in the adapter, ahead of Park.
        assertEquals("Lake", ((Scene) list.adapter.getItem(0)).getName());
    }

    @Test
    public void theBackgroundPickerListsBuiltInThenDownloadedScenesAndPointsAtTheCurrentOne() throws Exception {
        // scene 5 as its download left it: the record of its list row
        Map<String, Object> row = new HashMap<String, Object>();
        // Only the fields the picker is checked on are set; parseData runs after setRowData to
        // fill the Scene from this map.
        row.put("SceneSeq", 5);
        row.put("name", "Park");
        row.put("img_bg", server.fileUrl("park_bg.png"));
        row.put("img_front", server.fileUrl("park_front.png"));
        Scene park = new Scene();
        park.setRowData(row);
        park.parseData();
        new DownloadedTemplateStore().saveDownload(park);
        // the background editor's side of request 14801 loads its picker through the provider
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // With park as the current scene, the returned index should point at park's entry.
        Map<String, Object> picked = load(screen, park);
        @SuppressWarnings("unchecked")
        List<Scene> scenes = (List<Scene>) picked.get("list");
        // the blank scene, the two scenes of the "scene" config, then the download
        assertEquals(4, scenes.size());
        assertEquals(SceneFactory.blankScene().getSeq(), scenes.get(0).getSeq());
        assertEquals(screen.getResources().getIdentifier("scene_local_park_bg", "drawable", screen.getPackageName()),
                scenes.get(1).getImg_bg());
        // The second config scene has no front image, so its front resource id is 0.
        assertEquals(0, scenes.get(2).getImg_front());
        assertEquals(5, scenes.get(3).getSeq());
        // Index 3 is the last of the four entries, the downloaded scene 5 that was passed in as
        // current.
        assertEquals(3, picked.get("index"));

        // no current scene, or one that is gone, points at the blank scene
        assertEquals(0, load(screen, null).get("index"));
        // Seq 99 matches no listed scene, so the index falls back to 0, the blank scene.
        Scene gone = new Scene();
        gone.setSeq(99);
        assertEquals(0, load(screen, gone).get("index"));
    }

    // ---------- helpers ----------

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load(Activity screen, Scene current) {
        // A one-slot array lets the anonymous callback hand back its result; result[0] is read as
        // soon as load returns, so the callback must already have run or the cast reads null.
        final LoadResult[] result = new LoadResult[1];
        new SceneDataProvider(screen).load(2014101301, new LoadRequest(current), new LoadCallback() {
            @Override
            public void onLoaded(LoadResult loaded) {
                result[0] = loaded;
            }
        });
        return (Map<String, Object>) result[0].getData();
    }

    /**
     * Fails with the path as its message if the file is missing, then reads the whole file into an
     * array sized by its length.
     */
    private static byte[] read(String path) throws Exception {
        File file = new File(path);
        assertTrue(path, file.exists());
        byte[] b = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < b.length) {
                off += in.read(b, off, b.length - off);
            }
        } finally {
            in.close();
        }
        return b;
    }

    /**
     * Byte i is i*31 + seed cut to 8 bits; for seed 3 the bytes start 3, 34, 65, 96.
     */
    private static byte[] bytes(int length, int seed) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (i * 31 + seed);
        }
        return b;
    }

    /**
     * Passing null as the target to set is how a static field is written through reflection.
     */
    private static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Polls every 10 ms for up to 30 seconds and throws an AssertionError on timeout. Queued main
     * looper tasks run before each check, so callbacks posted from worker threads are applied.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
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
