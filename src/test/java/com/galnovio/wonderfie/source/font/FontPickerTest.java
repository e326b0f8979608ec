/*
 * Drives FontDataProvider and FontListAdapter the way a hosting screen would, against a test
 * server offering one downloadable font. setUp resets three singletons, serves the Arial asset's
 * bytes as hand.ttf with a small icon, and lists them as font 11. load() starts a provider request
 * and polls with waitFor until its callback fires. The tests then check the list order,
 * downloading a font by tapping its row, selection by tap and by file, the offline error, and the
 * colour request. Each wait idles the main looper, because results and UI updates are posted
 * there.
 */
package com.galnovio.wonderfie.source.font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.cache.CacheStore;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.template.download.DownloadManager;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.horizontallist.HListView;
import com.galnovio.wonderfiesource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The font picker as the background and magazine editors join it: FontDataProvider's list
 * (201504020) shown through FontListAdapter in a horizontal list, against the app-server stand-in
 * offering font 11 "Hand" (a real .ttf) in the wonderfie fontList.
 */
@RunWith(RobolectricTestRunner.class)
public class FontPickerTest {

    /** A screen of the app that hosts the picker, as ChangeBackgroundActiviy does. */
    public static class PickerHost extends BaseActivity {
        @Override
        protected String getScreenName() {
            return "font picker";
        }
    }

    private AppServer server;
    /**
     * The exact bytes served for hand.ttf, used for the row's size field and for comparison with
     * the downloaded file.
     */
    private byte[] ttf;
    /**
     * Remote URL of the font file; the expected local path is built from it with
     * StoragePaths.joinPath.
     */
    private String fileUrl;

    @Before
    public void setUp() throws Exception {
        reset(DatabaseHelper.class, "instance");
        reset(CacheStore.class, "instance");
        // DownloadManager is also reset here, so no download state carries over from an earlier
        // test.
        reset(DownloadManager.class, "instance");
        server = TestServers.start();
        // A relative path resolves against the working directory, so the test expects to run from
        // the module root.
        ttf = readAsset("src/main/assets/fonts/Arial.ttf");
        server.putFile("hand.ttf", ttf);
        server.putFile("hand.png", new byte[] {1, 2, 3});
        fileUrl = server.fileUrl("hand.ttf");
        server.defineList("wonderfie", "fontList", "seq", "name", "icon", "file", "fsize", "byIndex");
        // The row's size field is ttf.length, the real byte count of hand.ttf.
        server.putRow("wonderfie", "fontList", 11, 11, "Hand", server.fileUrl("hand.png"), fileUrl, ttf.length, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListShowsBuiltInAndServerFontsAndADownloadedOneBecomesSelectable() throws Exception {
        PickerHost host = Robolectric.buildActivity(PickerHost.class).setup().get();
        LoadResult result = load(host, 201504020);
        @SuppressWarnings("unchecked")
        List<Font> fonts = (List<Font>) result.getData();
        // The adapter is built from the provider's own list, so fonts.get(1) below is the same
        // object whose final path the download sets.
        FontListAdapter adapter = new FontListAdapter(host, fonts);
        HListView list = new HListView(host);
        list.setAdapter(adapter);
        final Font[] selected = new Font[1];
        adapter.setOnFontSelectedListener(new OnFontSelectedListener() {
            @Override
            public void onFontSelected(Font font) {
                selected[0] = font;
            }
        });

        // the default font, the server's font, then the asset fonts
        assertEquals(3, adapter.getCount());
        // Type 1 marks the default entry at index 0; the three assertions fix the order default,
        // server font, asset font.
        assertEquals(1, fonts.get(0).getType());
        assertEquals("Hand", fonts.get(1).getName());
        assertEquals("Arial", fonts.get(2).getName());
        View builtIn = adapter.getView(2, null, list);
        // An asset font's row shows the font_display string rather than its name.
        assertEquals(host.getString(R.string.font_display),
                ((TextView) builtIn.findViewById(R.id.textView_name)).getText().toString());
        final View row = adapter.getView(1, null, list);
        Button action = (Button) row.findViewById(R.id.button_action);
        assertEquals(host.getString(R.string.wf_source_download), action.getText().toString());

        // Tapping the row of a font that is not yet local starts its download.
        row.performClick();
        final Font hand = fonts.get(1);
        // Expected local path: the remote URL joined onto the storage base path.
        final String local = StoragePaths.joinPath(StoragePaths.getBasePath(), fileUrl);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // stored on the last bytes, before the download thread renames the file
                return new DownloadedTemplateStore().isDownloaded(hand) && new File(local).exists();
            }
        });
        // The stored file must match what the server served byte for byte.
        assertArrayEquals(ttf, readAsset(local));
        assertEquals(local, hand.getFinalPath());

        // the row now shows no download button, and a tap picks the font
        View downloaded = adapter.getView(1, null, list);
        // The button is GONE once the font is local, so no download can be started again.
        assertEquals(View.GONE, downloaded.findViewById(R.id.button_action).getVisibility());
        downloaded.performClick();
        assertEquals(hand, selected[0]);
        assertEquals(1, adapter.getSelectedIndex());
        // the editors reselect a text's font by its local file
        adapter.selectFontByFile("");
        assertEquals(0, adapter.getSelectedIndex());
        // Matching is by the full local path, the same value the download set as the font's final
        // path.
        adapter.selectFontByFile(local);
        assertEquals(1, adapter.getSelectedIndex());
    }

    @Test
    public void offlineTheListStillHasTheBuiltInFontsAndReportsTheNetworkError() throws Exception {
        // Stopping the server before the load makes the list request fail.
        server.stop();
        PickerHost host = Robolectric.buildActivity(PickerHost.class).setup().get();
        LoadResult result = load(host, 201504020);
        // A failed result still carries data: the default and asset fonts, two entries, with Arial
        // at index 1.
        assertTrue(result.isFailed());
        assertEquals(host.getString(R.string.wf_basic_network_error), result.getMessage());
        @SuppressWarnings("unchecked")
        List<Font> fonts = (List<Font>) result.getData();
        assertEquals(2, fonts.size());
        assertEquals("Arial", fonts.get(1).getName());
    }

    @Test
    public void theColourRequestGivesThePaletteAndAnUnknownRequestNothing() throws Exception {
        PickerHost host = Robolectric.buildActivity(PickerHost.class).setup().get();
        String[] colours = (String[]) load(host, 201504021).getData();
        assertEquals(27, colours.length);
        assertEquals("#6B8E23", colours[0]);
        // Calling execute directly with an id other than the font and colour ids returns null.
        assertEquals(null, new FontDataProvider(host).execute(1, new LoadRequest()));
    }

    // ---------- helpers ----------

    private static LoadResult load(BaseActivity host, int id) throws Exception {
        // One-slot array so the anonymous callback can hand its result back to this method.
        final LoadResult[] result = new LoadResult[1];
        LoadRequest request = new LoadRequest();
        request.setForceReload(true);
        new FontDataProvider(host).load(id, request, new LoadCallback() {
            @Override
            public void onLoaded(LoadResult loaded) {
                result[0] = loaded;
            }
        });
        // The callback may arrive after load returns, so the result is polled for.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertNotNull(result[0]);
        return result[0];
    }

    private static byte[] readAsset(String path) throws Exception {
        File file = new File(path);
        // Sized from the file length and filled in a loop, because one read may return fewer bytes
        // than asked for.
        byte[] b = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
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

    private static void reset(Class<?> cls, String field) throws Exception {
        // Sets a static field to null through reflection; getDeclaredField only finds fields that
        // cls declares itself, not inherited ones.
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
