/*
 * Drives each social sign-in button on the login screen against a local server started for each
 * test, then checks the account the server holds, the member info saved in shared preferences and
 * the MemberManager login state. setUp clears the MemberManager singleton, starts the server,
 * loads an ini section that sends Weibo API calls to that server's port, nulls the static account
 * fields of the three SDK classes and empties the Tencent session map, so every test starts logged
 * out. Success tests fill one of those static fields before the click; signInWith then waits for
 * the login screen to finish, and assertLoggedIn checks server, preferences and manager. The
 * cancel test leaves all of them null, and tearDown stops the server and nulls ConfigManager's
 * singleton so the ini loaded here goes with it.
 */
package com.galnovio.wonderfie.member.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.gui.MemberLoginActivity;
import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.IniConfig;
import com.galnovio.wonderfiemember.R;
import com.facebook.LoginActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.AuthActivity;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** Social sign-in from the login screen's buttons, through the SDK stand-ins and the app server. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    /**
     * Started in each setUp and stopped in tearDown; its port is only known after start, so the
     * ini pointing at it has to be loaded afterwards.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Nulling MemberManager's static instance field by reflection drops any manager, with its
        // login state, kept from an earlier test in the same JVM.
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TestServers.start();
        // the Weibo open API setting points at this test's server, as the shipped ini points it at 8787
        Field ini = ConfigManager.class.getDeclaredField("ini");
        ini.setAccessible(true);
        ((IniConfig) ini.get(ConfigManager.getInstance())).load(new ByteArrayInputStream(
                ("[Sina]\napiUrl=http://127.0.0.1:" + server.getPort() + "/weibo/2/\n").getBytes()));
        // These static fields decide each SDK's answer: the tests below show that a filled field
        // leads to a signed-in account and null to a cancel, so every test begins from null.
        LoginActivity.account = null;
        SsoHandler.account = null;
        AuthActivity.account = null;
        // a fresh process has no QQ session
        Field sessions = Tencent.class.getDeclaredField("instances");
        // The map is static (read with a null receiver), so without clearing it a QQ session from
        // one test would still be there in the next.
        sessions.setAccessible(true);
        ((Map<?, ?>) sessions.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The ConfigManager singleton holds the ini changed in setUp, with this test's now-stopped
        // port; nulling it keeps that setting out of later tests.
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void facebookSignInCreatesTheAccountAndLogsIn() throws Exception {
        // The JSON id becomes the server user id with the fb# prefix, 100042 giving fb#100042; the
        // name is what assertLoggedIn checks on the server.
        LoginActivity.account = new JSONObject().put("id", "100042").put("name", "Ann Lee").put("gender", "female");
        Activity login = signInWith(R.id.iv_loginplatform_facebook);

        assertLoggedIn(login, "fb#100042", "Ann Lee", MemberManager.LOGIN_TYPE_FB);
        // the picture address the Facebook task builds for the account (it drops the port)
        assertEquals("http://127.0.0.1/facebook/100042/picture?width=200&height=200",
                server.getAccount("fb#100042")[1]);
    }

    @Test
    public void weiboSignInCreatesTheAccountAndLogsIn() throws Exception {
        // addWeiboUser registers the profile on the server and returns its token; the bundle
        // carries no name or picture, so both must be fetched from the server's /weibo/2/ path set
        // in setUp.
        String token = server.addWeiboUser("5501", "Lin", "f", "http://127.0.0.1/lin.png");
        Bundle account = new Bundle();
        account.putString("uid", "5501");
        account.putString("access_token", token);
        account.putString("expires_in", "3600");
        SsoHandler.account = account;
        Activity login = signInWith(R.id.iv_loginplatform_sina);

        assertLoggedIn(login, "sina#5501", "Lin", MemberManager.LOGIN_TYPE_SINA);
        // The saved picture address is the one registered with the server, not one the bundle
        // supplies.
        assertEquals("http://127.0.0.1/lin.png", server.getAccount("sina#5501")[1]);
    }

    @Test
    public void qqSignInCreatesTheAccountAndLogsIn() throws Exception {
        // For QQ the profile fields travel in the AuthActivity JSON itself, and the openid forms
        // the user id qq#OPENID77.
        AuthActivity.account = new JSONObject().put("openid", "OPENID77").put("access_token", "qq-token")
                .put("expires_in", "7776000").put("nickname", "Xiao Q").put("gender", "女")
                .put("figureurl_qq_2", "http://127.0.0.1/q.png");
        Activity login = signInWith(R.id.iv_loginplatform_qq);

        assertLoggedIn(login, "qq#OPENID77", "Xiao Q", MemberManager.LOGIN_TYPE_QQ);
    }

    @Test
    public void cancelledSignInsLeaveTheAppLoggedOut() throws Exception {
        // no account is given to either stand-in: the person cancels
        final Activity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        // With a null account each click ends in a cancel; settle drains the main looper between
        // buttons so one flow has ended before the next begins.
        login.findViewById(R.id.iv_loginplatform_facebook).performClick();
        settle();
        login.findViewById(R.id.iv_loginplatform_sina).performClick();
        settle();
        login.findViewById(R.id.iv_loginplatform_qq).performClick();
        settle();
        // Google+ asks the installed services to choose an account, and the person backs out of it
        PackageInfo services = new PackageInfo();
        // With a package of this name installed, the Google button starts an activity for a
        // result, which is answered below.
        services.packageName = "com.google.android.gms";
        shadowOf(login.getPackageManager()).installPackage(services);
        login.findViewById(R.id.iv_loginplatform_google).performClick();
        settle();
        // Replying to that started activity with RESULT_CANCELED and no data plays the person
        // leaving the chooser.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        settle();
        // nothing is left waiting: no progress shows
        Dialog shown = ShadowDialog.getLatestDialog();
        // Either no dialog was made or the last one was dismissed; both mean no progress is left
        // on screen.
        assertTrue(shown == null || !shown.isShowing());

        assertFalse(login.isFinishing());
        // Empty meminfo, no mem/register request seen by the server and a logged-out manager
        // together show that no step of sign-in went through.
        assertEquals("", prefs().getString("meminfo", ""));
        assertFalse(server.getReceived().contains("mem/register"));
        assertFalse(MemberManager.getInstance().isLoggedIn());
    }

    @Test
    public void eachSocialButtonShowsOnlyWhenItsSdkIsThereAndTheIniAllowsIt() throws Exception {
        Activity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        // stand-ins found and keys set in config.ini
        for (int id : new int[]{R.id.iv_loginplatform_facebook, R.id.iv_loginplatform_google,
                R.id.iv_loginplatform_qq, R.id.iv_loginplatform_sina}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        // no key in config.ini
        assertEquals(View.GONE, login.findViewById(R.id.iv_loginplatform_wx).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.iv_loginplatform_instagram).getVisibility());
    }

    // ---------- helpers ----------

    private Activity signInWith(int buttonId) throws Exception {
        // setup() runs create, start and resume, so the buttons are laid out and clickable before
        // the click.
        final Activity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        login.findViewById(buttonId).performClick();
        // The login screen only finishes after a sign-in succeeds, so isFinishing is the
        // completion signal; a cancelled flow never sets it and the wait ends in "timed out".
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return login;
    }

    private void assertLoggedIn(Activity login, String userId, String name, String loginType) throws Exception {
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String[] account = server.getAccount(userId);
        assertNotNull(account);
        assertEquals(name, account[0]);
        // The meminfo preference holds a JSON string whose userid must equal the server id built
        // from the platform prefix.
        JSONObject memInfo = new JSONObject(prefs().getString("meminfo", ""));
        assertEquals(userId, memInfo.getString("userid"));
        // The logininfo preference holds the login token, and the server confirms it is a live
        // login.
        assertTrue(server.isLoggedIn(prefs().getString("logininfo", "")));
        // the caller's part on RESULT_OK (MemberLoginBaseActivity.onActivityResult, request 14117)
        MemberLoginBaseActivity.refreshCurrentUser();
        // The manager is only checked after refreshCurrentUser, the step the comment above names
        // as the caller's part on RESULT_OK.
        assertTrue(MemberManager.getInstance().isLoggedIn());
        assertEquals(loginType, MemberManager.getInstance().getLoginType());
    }

    private static SharedPreferences prefs() {
        // Both meminfo and logininfo live in one preferences file named "meminfo", opened with
        // mode 0 (MODE_PRIVATE).
        return WFApp.getInstance().getSharedPreferences("meminfo", 0);
    }

    private static void settle() throws Exception {
        // Ten rounds of idling plus a 50 ms sleep give worker threads about half a second to post
        // back, and each round runs what they posted.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of 50 ms, about five seconds; the main looper is idled before each
        // check so callbacks posted by worker threads have run.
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
