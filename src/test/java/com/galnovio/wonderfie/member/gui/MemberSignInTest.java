/*
 * Drives the sign-in screens with Robolectric against a local AppServer: register, login, SMS
 * login, forgot password, the privacy page and logout. Each test clears the MemberManager
 * singleton and starts an empty server, then adds only the accounts it needs. The login result is
 * read back from the "meminfo" shared preferences, which store the member as JSON. The server is
 * then asked whether the session is live. waitFor idles the main looper and sleeps until a
 * condition holds. waitForDialogMessage uses it to read the text of the latest dialog.
 */
package com.galnovio.wonderfie.member.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovio.server.AppServer;
import com.galnovio.server.TestServers;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfiebasic.BasicViewIds;
import com.galnovio.wonderfiemember.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Sign-in screens against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberSignInTest {

    /**
     * Starts with no accounts in each test. Tests add the accounts they log in with.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // MemberManager keeps its prefs and login in a static instance; a fresh process has none
        Field instance = MemberManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Started after the singleton is cleared, so the MemberManager built in the test talks to
        // this server.
        server = TestServers.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerNewEmailAccountFromTheLoginScreen() throws Exception {
        Activity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn_create_account).performClick();
        // The create-account button starts the register screen for a result. Its intent is reused
        // below, so the register screen sees the same extras.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(MemberRegisterActivity.class.getName(), intent.getComponent().getClassName());

        final Activity register = Robolectric.buildActivity(MemberRegisterActivity.class, intent).setup().get();
        type(register, R.id.email_input, "ann@example.com");
        type(register, R.id.name_input, "Ann");
        type(register, R.id.password_input, "secret1");
        ((CheckBox) register.findViewById(R.id.agree_checkbox)).setChecked(true);
        // The agree box is checked before submitting, along with the e-mail, name and password
        // fields.
        register.findViewById(R.id.submit_button).performClick();

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return register.isFinishing();
            }
        });
        // A successful registration finishes with RESULT_OK and leaves the new member's id and
        // name in the stored member info.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("ann@example.com", memInfo().getString("userid"));
        assertEquals("Ann", memInfo().getString("name"));
        // the new account logs in with its password
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
    }

    @Test
    public void registerWithATakenEmailShowsTheServersMessage() throws Exception {
        // The e-mail is taken before the register screen opens, so the server refuses the new
        // account.
        server.addAccount("ann@example.com", "secret1", "Ann");
        Activity register = Robolectric.buildActivity(MemberRegisterActivity.class).setup().get();
        type(register, R.id.email_input, "ann@example.com");
        type(register, R.id.name_input, "Other");
        type(register, R.id.password_input, "x");
        ((CheckBox) register.findViewById(R.id.agree_checkbox)).setChecked(true);
        register.findViewById(R.id.submit_button).performClick();

        // The server's refusal is shown in a dialog, and the screen stays open.
        assertEquals("This e-mail is already registered.", waitForDialogMessage());
        assertFalse(register.isFinishing());
    }

    @Test
    public void loginSavesMemberAndRunsTheLoginTriggers() throws Exception {
        server.addAccount("ann@example.com", "secret1", "Ann");
        final Activity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        type(login, R.id.login_edt_email, "ann@example.com");
        type(login, R.id.login_edt_password, "secret1");
        login.findViewById(R.id.login_btn_login).performClick();

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // After the login screen finishes with RESULT_OK, the member info holds the e-mail id and
        // 1001, the UserNbr of the only account on the server.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JSONObject memInfo = memInfo();
        assertEquals("ann@example.com", memInfo.getString("userid"));
        assertEquals("1001", memInfo.getString("UserNbr"));
        // The session string saved under "logininfo" has to be a session the server knows as
        // logged in.
        String loginInfo = prefs().getString("logininfo", "");
        assertTrue(server.isLoggedIn(loginInfo));

        // the caller's part on RESULT_OK (MemberLoginBaseActivity.onActivityResult, request 14117)
        MemberManager.getInstance().onLoginSuccess();
        // onLoginSuccess sets the isLogin flag and the user number. Its first broadcast is the
        // login action.
        assertTrue(MemberManager.getInstance().isLoggedIn());
        assertEquals("1001", MemberManager.getInstance().getUserNbr());
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals("com.galnovio.wonderfie.action.login",
                shadowOf(WFApp.getInstance()).getBroadcastIntents().get(0).getAction());
        // MemberTrigger syncs the member's follow list
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server records each request path it receives, and the follow sync shows up
                // there.
                return server.getReceived().contains("follow/myFollowList");
            }
        });
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        server.addAccount("ann@example.com", "secret1", "Ann");
        Activity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        type(login, R.id.login_edt_email, "ann@example.com");
        type(login, R.id.login_edt_password, "wrong");
        login.findViewById(R.id.login_btn_login).performClick();

        assertEquals("Wrong e-mail or password.", waitForDialogMessage());
        assertFalse(login.isFinishing());
        // A refused login leaves the stored member info empty.
        assertEquals("", prefs().getString("meminfo", ""));
    }

    @Test
    public void emptyEmailIsRefusedBeforeAnyRequest() throws Exception {
        Activity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        type(login, R.id.login_edt_password, "secret1");
        login.findViewById(R.id.login_btn_login).performClick();

        // There is no condition to poll for. The test sleeps 300 ms and then runs the looper, so a
        // request sent by mistake would have time to reach the server before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing reached the server and no dialog opened, so the empty e-mail was refused on the
        // screen itself.
        assertTrue(server.getReceived().isEmpty());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsLoginWithTheCodeTheServerIssued() throws Exception {
        // The account id is the phone number and the password is empty, since this login uses only
        // the SMS code.
        server.addAccount("13800138000", "", "Mo");
        // The host shows the SMS fragment when the "mobile" extra is true.
        final Activity login = Robolectric.buildActivity(LoginScreenHost.class,
                new Intent().putExtra("mobile", true)).setup().get();
        type(login, R.id.mobile, "13800138000");
        login.findViewById(R.id.send_code).performClick();
        // Waits until the server has issued a code, the send button is disabled and its label
        // shows the resend countdown.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getSmsCode("13800138000") != null
                        && !login.findViewById(R.id.send_code).isEnabled()
                        && ((TextView) login.findViewById(R.id.send_code)).getText().toString().startsWith("Resend in");
            }
        });

        // Types the code the server issued, read back from it.
        type(login, R.id.verify_code, server.getSmsCode("13800138000"));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800138000", memInfo().getString("userid"));
    }

    @Test
    public void forgotPasswordSendsTheResetAndShowsTheConfirmation() throws Exception {
        server.addAccount("ann@example.com", "secret1", "Ann");
        Activity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        type(login, R.id.login_edt_email, "ann@example.com");
        login.findViewById(R.id.login_btn_forgot_password).performClick();
        // The forgot link starts its screen with the e-mail already typed, and the new screen
        // shows it in its own field.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MemberForgotPwdActivity.class.getName(), intent.getComponent().getClassName());

        final Activity forgot = Robolectric.buildActivity(MemberForgotPwdActivity.class, intent).setup().get();
        assertEquals("ann@example.com", text(forgot, R.id.email_input));
        forgot.findViewById(R.id.forgot_pwd_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return forgot.findViewById(R.id.forgot_pwd_success_text).getVisibility() == View.VISIBLE;
            }
        });
        // On success the confirmation names the e-mail and the form is hidden. Exactly one reset
        // mail was sent.
        assertEquals("A password reset e-mail has been sent to ann@example.com.",
                text(forgot, R.id.forgot_pwd_success_text));
        assertEquals(View.GONE, forgot.findViewById(R.id.forgot_pwd_form).getVisibility());
        assertEquals(1, server.getResetMails().size());

        // the relabelled button now closes the screen
        assertEquals("Back", text(forgot, R.id.forgot_pwd_button));
        // Clicking the relabelled button only closes the screen. The reset mail count stays at 1.
        forgot.findViewById(R.id.forgot_pwd_button).performClick();
        assertTrue(forgot.isFinishing());
        assertEquals(1, server.getResetMails().size());
    }

    @Test
    public void privacyScreenShowsThePolicyFromTheServer() throws Exception {
        // The server serves this text as the policy, so the page the web view loads can be checked
        // for it.
        server.setPolicyText("Policy 2026: nothing is shared.");
        Activity register = Robolectric.buildActivity(MemberRegisterActivity.class).setup().get();
        TextView agreement = register.findViewById(R.id.agreement_text);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text holds exactly one link, and clicking it starts the privacy screen.
        assertEquals(1, links.length);
        links[0].onClick(agreement);
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(MemberPrivacyActivity.class.getName(), intent.getComponent().getClassName());

        final Activity privacy = Robolectric.buildActivity(MemberPrivacyActivity.class, intent).setup().get();
        // The web view may not exist or may not have loaded a URL right after setup, so both are
        // polled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View web = privacy.findViewById(R.id.web_view);
                return web != null && shadowOf((WebView) web).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The policy page is requested from this server's port through service.php with the policy
        // query.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/service.php?"));
        assertTrue(url, url.contains("&Fun=policy&op=getPolicy"));
        // Fetching the same URL outside the web view shows that the server answers it with the
        // policy text.
        assertTrue(fetch(url).contains("Policy 2026: nothing is shared."));
    }

    @Test
    public void logoutClearsTheMemberState() throws Exception {
        server.addAccount("ann@example.com", "secret1", "Ann");
        // Logs in without a screen, the same way the profile test helper does.
        assertFalse(MemberApi.login("ann@example.com", "secret1").isFailed());
        MemberManager.getInstance().onLoginSuccess();
        final String loginInfo = MemberManager.getInstance().getLoginInfo();

        // the profile screen's logout button
        MemberApi.signOutInBackground();
        MemberManager.getInstance().onLogout();

        // After onLogout the login flag is false and the user number and id are empty strings.
        assertFalse(MemberManager.getInstance().isLoggedIn());
        assertEquals("", MemberManager.getInstance().getUserNbr());
        assertEquals("", MemberManager.getInstance().getUserId());
        assertFalse(prefs().getBoolean("isLogin", true));
        java.util.List<Intent> sent = shadowOf(WFApp.getInstance()).getBroadcastIntents();
        // The logout broadcast is the last one sent.
        assertEquals("com.galnovio.wonderfie.action.logout", sent.get(sent.size() - 1).getAction());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server ends the session only after the background sign-out reaches it.
                return !server.isLoggedIn(loginInfo);
            }
        });
    }

    // ---------- helpers ----------

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. This is the preferences file where login keeps "meminfo",
        // "logininfo" and "isLogin".
        return WFApp.getInstance().getSharedPreferences("meminfo", 0);
    }

    private static JSONObject memInfo() throws Exception {
        // An empty stored value is not valid JSON, so calling this before any login or
        // registration has saved a member throws JSONException.
        return new JSONObject(prefs().getString("meminfo", ""));
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the latest dialog to be showing with a content view, then returns that view's
     * text.
     */
    private static String waitForDialogMessage() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && dialog.findViewById(BasicViewIds.contentView) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(BasicViewIds.contentView))
                .getText().toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 tries of idling the looper, checking, then sleeping 50 ms, which is about 5
        // seconds. Unlike the profile test, it does not advance scheduled time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The "\A" delimiter makes the scanner read the whole body as one token. An empty body gives
     * "". The stream is closed even when reading fails.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = connection.getInputStream();
        try {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } finally {
            in.close();
        }
    }
}
