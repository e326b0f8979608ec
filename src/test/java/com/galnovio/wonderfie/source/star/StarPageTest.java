/*
 * Drives the star list and star detail screens under Robolectric against a local app server
 * holding a star Ann, whose save image is a real PNG taken from the app's resources. openDetail
 * builds the list and fetches the page the web view was told to load, from this test's server. It
 * pulls the stars array out with a regex, hands one entry to the JavaScript interface, then builds
 * the detail activity from the intent that call started. The tests check that the origin button
 * opens a browser view, that save writes the PNG and opens the preview, and that a missing image
 * gives a network error toast and no file.
 */
package com.galnovio.wonderfie.source.star;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiebasic.BasicIds;
import com.galnovio.wonderfiesource.Ids;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The star pages against the app-server stand-in, which serves the star page with star "Ann".
 * Robolectric runs no page script, so the test reads the page and makes the call its script makes:
 * JsInterface.gotoDetail(JSON.stringify(stars[i])).
 */
@RunWith(RobolectricTestRunner.class)
public class StarPageTest {

    /**
     * Compared with the class name in the intent that a successful save starts.
     */
    private static final String PREVIEW = "com.galnovio.wonderfie.photo.gui.PhotoPreviewActivity";

    private AppServer server;
    private byte[] large;
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        server = TestServers.start();
        // Real drawables serve as image bodies, read by paths relative to the directory the tests
        // run in.
        large = read(new File("src/main/res/drawable-mdpi/scene_local_sky_bg.png"));
        png = read(new File("src/main/res/drawable-mdpi/scene_local_park_front.png"));
        server.putFile("ann_l.png", large);
        server.putFile("ann.png", png);
        // ann_origin.jpg is never put on the server; only its URL is checked, as the target the
        // origin button opens.
        server.addStar("Ann", server.fileUrl("ann_origin.jpg"), server.fileUrl("ann_l.png"), server.fileUrl("ann.png"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aStarOfThePageOpensItsDetailWhoseSaveWritesThePngAndOpensThePreview() throws Exception {
        final StarDetailActivity detail = openDetail(0);
        // The detail counts as loaded once its progress view is gone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(Ids.progress).getVisibility() == View.GONE;
            }
        });

        // The origin button must start an ACTION_VIEW intent on the origin image URL.
        detail.findViewById(Ids.originButton).performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.fileUrl("ann_origin.jpg"), browser.getDataString());

        // clickMenuItem returns true when the item is handled; the save finishes asynchronously,
        // so the preview intent is polled for.
        assertTrue(shadowOf(detail).clickMenuItem(Ids.menuSave));
        final Intent[] preview = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                preview[0] = shadowOf(detail).getNextStartedActivity();
                return preview[0] != null;
            }
        });
        assertEquals(PREVIEW, preview[0].getComponent().getClassName());
        String saved = preview[0].getStringExtra("filepath");
        String pngUrl = server.fileUrl("ann.png");
        // The saved name is the photo directory plus a hash of the PNG URL's bytes plus .png, so
        // the same URL always maps to the same file.
        assertEquals(StoragePaths.photoDir() + DensityUtil.hashBytes(pngUrl.getBytes()) + ".png", saved);
        assertTrue(preview[0].getBooleanExtra("ChooseUse", false));
        assertArrayEquals(png, read(new File(saved)));
    }

    @Test
    public void aFailedSaveReportsTheNetworkErrorAndOpensNothing() throws Exception {
        // Bob becomes the second star, index 1, and his save URL missing.png was never put on the
        // server.
        server.addStar("Bob", server.fileUrl("bob_origin.jpg"), server.fileUrl("ann_l.png"), server.fileUrl("missing.png"));
        final StarDetailActivity detail = openDetail(1);
        shadowOf(detail).clickMenuItem(Ids.menuSave);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(detail.getString(com.galnovio.wonderfiesource.R.string.wf_basic_network_error),
                ShadowToast.getTextOfLatestToast());
        // A failed save starts no activity and leaves no file at the path a success would have
        // used.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(new File(StoragePaths.photoDir() + DensityUtil.hashBytes(server.fileUrl("missing.png").getBytes()) + ".png").exists());
    }

    // ---------- helpers ----------

    /** Opens the star list, takes star i of its page as the page's script would, and opens its detail. */
    private StarDetailActivity openDetail(int i) throws Exception {
        StarListActivity list = Robolectric.buildActivity(StarListActivity.class).setup().get();
        // Running queued main looper work lets the web view receive its load call before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) list.findViewById(BasicIds.web_view);
        String pageUrl = ConfigManager.getInstance().getValue("WonderfieSource", "starUrl");
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());

        // the page at the setting's path, from this test's server
        String page = new String(read(new URL("http://127.0.0.1:" + server.getPort() + new URL(pageUrl).getPath())
                .openStream()), "UTF-8");
        // The page holds a line "var stars = ...;". Since . stops at a newline and the group is
        // greedy, the group takes everything up to the last semicolon on that line as a JSON
        // array.
        Matcher stars = Pattern.compile("var stars = (.*);").matcher(page);
        assertTrue(page, stars.find());
        JSONObject star = new JSONArray(stars.group(1)).getJSONObject(i);
        // The object registered as JsInterface is fetched, so calling gotoDetail on it with the
        // star as a JSON string acts as the page script would.
        StarJs js = (StarJs) shadowOf(web).getJavascriptInterface("JsInterface");
        js.gotoDetail(star.toString());
        shadowOf(Looper.getMainLooper()).idle();

        // The list answers gotoDetail by starting the detail activity; its intent is reused to
        // build the detail, so the star's data carries over.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StarDetailActivity.class, intent).setup().get();
    }

    private static byte[] read(File file) throws Exception {
        return read(new FileInputStream(file));
    }

    /**
     * Copies the stream in 4 KB chunks until read returns no bytes, and closes it even when
     * reading fails.
     */
    private static byte[] read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Polls every 10 ms for up to 30 seconds, running main looper tasks before each check, and
     * throws an AssertionError on timeout.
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
