/*
 * Sends gateway requests from the app to a local server and checks what reaches the app: a newer
 * version opens an update dialog, an error reply's message lands in VersionChecker, and a revoked
 * login makes ResponseHandler log out and show a kick-out dialog whose button closes the screens
 * above the dock list. Each test gets a fresh server and a bare HostActivity, both torn down
 * afterwards.
 */
package com.galnovio.wonderfie.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.gwhome.MainActivity;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.activities.VersionChecker;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.gui.BookTagActivity;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.galnovio.wonderfiebasic.R;
import com.galnovio.wonderfiedock.gui.DockListActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Gateway requests to the app-server stand-in, and how their replies reach the app. */
@RunWith(RobolectricTestRunner.class)
public class GatewayRequestTest {

    private AppServer server;
    private ActivityController<HostActivity> host;

    @Before
    public void startServerAndScreen() throws Exception {
        server = TestServers.start();
        // setup() takes the host through create, start and resume so it can act as the context for
        // dialogs.
        host = Robolectric.buildActivity(HostActivity.class).setup();
    }

    @After
    public void stop() {
        host.destroy();
        server.stop();
    }

    /**
     * Reads the dialog's message from BasicViewIds.contentView, the TextView the ActionDialogs
     * here put their text in.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(BasicViewIds.contentView)).getText().toString();
    }

    @Test
    public void versionCheckShowsTheServersNewerVersion() throws Exception {
        // One above the app's own version code is enough to make the server's version newer.
        server.setLatestVersion(WFApp.getInstance().getVersionCode() + 1,
                "http://127.0.0.1/gw.apk", "Version 2 is out");

        VersionChecker.getInstance().startCheck(host.get());
        // startCheck answers asynchronously: the loop idles the main looper every 10 ms until a
        // dialog appears or 10 seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActionDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Version 2 is out", message(dialog));
    }

    @Test
    public void errorReplyReachesTheCallerWithTheServersMessage() {
        // The server no longer shares the app's session key, so the request's chk fails there.
        server.setSession("another-key");

        // requestVersionInfo runs on this thread and returns false for an error reply, leaving the
        // server's message in getMessage.
        assertFalse(VersionChecker.getInstance().requestVersionInfo(host.get()));
        assertEquals("check code mismatch", VersionChecker.getInstance().getMessage());
    }

    @Test
    public void kickOutShowsTheDialogOnTheTopScreenLogsOutAndOkClosesTheScreensAboveTheDockList() throws Exception {
        // the app started from the launcher: the dock list, the home screen, and a book screen above it
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling 900 ms of looper time lets the launcher's delayed start of the next screen run;
        // that intent builds the dock list below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        DockListActivity dockList = Robolectric.buildActivity(DockListActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup().get();
        BookTagActivity book = Robolectric.buildActivity(BookTagActivity.class).setup().get();
        MemberManager member = MemberManager.getInstance();
        // A system-type login with token login-1; once the server revokes that token, the next
        // request carries a login the server rejects.
        member.saveLoginData(MemberManager.LOGIN_TYPE_SYSTEM, "{\"logininfo\":\"login-1\",\"meminfo\":\"{}\"}");
        member.onLoginSuccess();
        server.revokeLogin("login-1");

        // parseResponse runs on this thread; 999 is the result code the kick-out path reports
        // here.
        LoadResult result = ResponseHandler.parseResponse(new GatewayRequest("app", "checkVersion"));

        assertEquals(999, result.getCode());
        assertFalse(member.isLoggedIn());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActionDialog);
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the book screen, the top one, rather than the dock list or
        // launcher.
        assertSame(book, ((ContextThemeWrapper) dialog.getContext()).getBaseContext());
        assertEquals(WFApp.getInstance().getString(R.string.wf_member_kickout_msg), message(dialog));

        // In the kick-out dialog the secondary button is the OK that finishes every screen above
        // the dock list.
        dialog.findViewById(BasicViewIds.secondaryButton).performClick();
        assertTrue(book.isFinishing());
        assertFalse(dockList.isFinishing());
        assertSame(dockList, ActivityStack.getTopActivity());
    }
}
