/*
 * Exercises the book share dialog on a ShareHost activity, built the way BookActivity.doShare
 * builds it. Setup starts AppServer on its default port and clears the "data" preferences. It then
 * writes a cover image file into the cache folder under the path StoragePaths derives from the
 * cover URL, and shows the dialog. The Twitter test plays the web sign-in by following the
 * server's redirect into the dialog's web view client. It then checks the posted status text and
 * that its media matches the cover bytes. The WhatsApp test checks for an error alert while the
 * package is missing and a targeted send intent once it is installed. clickItem picks list entries
 * by their "type".
 */
package com.galnovio.wonderfie.member.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TwitterApi;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.member.social.web.WebAuthDialog;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.galnovio.wonderfiemember.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Sharing a book from the share dialog, as BookActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * The cover and link addresses use port 8787, the same port the server is started on.
     */
    private static final String COVER = "http://127.0.0.1:8787/books/42/cover.png";
    private static final String LINK = "http://127.0.0.1:8787/book/42";
    /**
     * The cover file's contents, compared byte for byte with the media the server receives.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5};

    private AppServer server;
    private Activity host;
    private ShareDialog share;

    @Before
    public void setUp() throws Exception {
        // twitter4j.properties points twitter4j at the stand-in on 8787
        server = AppServer.start(AppServer.DEFAULT_PORT);
        // Cleared so that state a previous test left in this preferences file does not carry into
        // this one.
        WFApp.getInstance().getSharedPreferences("data", 0).edit().clear().commit();
        host = Robolectric.buildActivity(ShareHost.class).setup().get();
        // BookActivity.doShare: the cover image is in the book's folder under the name of its URL
        String dir = WFApp.getInstance().getCacheDir() + "/";
        // The dialog reads the cover from this local path, derived from the cache folder and the
        // cover URL.
        FileOutputStream out = new FileOutputStream(StoragePaths.getLocalPath(dir, COVER));
        out.write(IMAGE);
        out.close();
        share = ShareDialog.newBookShare((ShareHost) host, "Summer", "Ann's book Summer", COVER, COVER, LINK, dir);
        share.setShareTitle("album");
        share.setShareDescription("42");
        share.show();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shareABookToTwitterPostsItsLinkAndImage() throws Exception {
        server.getTwitter().setAccount(77, "annlee", "Ann Lee");
        clickItem("twitter");

        // the sign-in page in the dialog's web view; the person signs in and approves
        final WebAuthDialog auth = (WebAuthDialog) ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(auth.getWebView()).getLastLoadedUrl() != null;
            }
        });
        WebView web = auth.getWebView();
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        // The sign-in page answers with a redirect instead of a form. The test reads its Location
        // without following it.
        assertEquals(302, page.getResponseCode());
        // the web view goes on to the callback address
        shadowOf(web).getWebViewClient().onPageStarted(web, page.getHeaderField("Location"), null);

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.getTwitter().getStatuses().isEmpty()
                        && host.getString(R.string.wf_member_share_succeed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        List<TwitterApi.PostedStatus> statuses = server.getTwitter().getStatuses();
        assertEquals(1, statuses.size());
        assertEquals("annlee", statuses.get(0).screenName);
        // The status text is the share text, then two spaces, then the book link.
        assertEquals("Ann's book Summer  " + LINK, statuses.get(0).text);
        // The uploaded media equals the bytes written in setUp, so the cover was taken from the
        // local file.
        assertArrayEquals(IMAGE, statuses.get(0).media);
        // The sign-in dialog is closed once the status has been posted.
        assertTrue(!auth.isShowing());
    }

    @Test
    public void whatsAppGetsTheShareOnlyWhenInstalled() throws Exception {
        clickItem("whatsapp");
        Dialog alert = ShadowDialog.getLatestDialog();
        // With no WhatsApp package installed, the click shows an error alert and starts no
        // activity.
        assertEquals(host.getString(R.string.wf_member_share_whatsapp_error),
                ((TextView) alert.findViewById(BasicViewIds.contentView)).getText().toString());
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(host.getPackageManager()).installPackage(whatsApp);
        // a new share, as BookActivity makes one for each
        share = ShareDialog.newBookShare((ShareHost) host, "Summer", "Ann's book Summer", COVER, COVER, LINK,
                WFApp.getInstance().getCacheDir() + "/");
        share.show();
        clickItem("whatsapp");
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertNotNull(sent);
        // The send intent is aimed at the installed package and carries the same text as the
        // Twitter status.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Ann's book Summer  " + LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---------- helpers ----------

    private void clickItem(String type) {
        // Matches each adapter item's "type" value. Clicking then idles the main looper so the
        // click's posted work runs before returning.
        ListView list = share.dialog.findViewById(R.id.share_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("type"))) {
                shadowOf(list).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No adapter item had the requested type.
        throw new AssertionError("no " + type + " item");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 tries of idling the looper and sleeping 50 ms, which is about 5 seconds,
        // before giving up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
