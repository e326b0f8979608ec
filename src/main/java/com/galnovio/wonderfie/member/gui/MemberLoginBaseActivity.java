/*
 * Base for member screens, built around Facebook account handling through a FacebookShareManager
 * held in accountController. When Facebook is available, a background MemberLoginBaseInitTask is
 * started on bundle load and again from ensureLoggedIn if no controller is set yet.
 * ensureLoggedIn, shareImage and shareLink set pendingResult, so the next activity result is
 * forwarded once to the controller. Lifecycle and state-saving calls are passed on to the
 * controller as well. showLoginPrompt opens either a login dialog or MemberLoginActivity depending
 * on config, and a RESULT_OK from that activity refreshes the current member.
 */
package com.galnovio.wonderfie.member.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.social.FacebookShareManager;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiemember.R;

public class MemberLoginBaseActivity extends BaseActivity {

    Object lock = new Object();

    FacebookShareManager accountController;
    /**
     * Set while the login dialog is showing so it receives activity results; clearLoginPrompt
     * drops it.
     */
    MemberLoginDialog loginPrompt;
    Bundle savedBundle;

    /**
     * Limits forwarding so the controller only gets a result after one of this class's own login
     * or share calls.
     */
    private boolean pendingResult = false;

    @Override
    protected String getScreenName() {
        return null;
    }

    public static void showLoginError(String error) {
        // A null or empty error falls back to the generic login-failed string, so callers may pass
        // null.
        if (TextUtils.isEmpty(error)) {
            error = WFApp.getInstance().getString(R.string.wf_member_login_failed);
        }
        // Uses the application instance rather than an activity, which is why this method can be
        // static.
        Toast.makeText(WFApp.getInstance(), error, Toast.LENGTH_LONG).show();
    }

    public static void refreshCurrentUser() {
        MemberManager.getInstance().onLoginSuccess();
    }

    void clearLoginPrompt() {
        loginPrompt = null;
    }

    void continueAccountLogin() {
        loadAccount();
    }

    void logoutAccount() {
        if (accountController != null) {
            accountController.logout();
        }
    }

    protected MessageCallback createCallback() {
        return new MemberLoginBaseMessageHandler(this);
    }

    protected boolean shouldShowLoginPrompt() {
        return false;
    }

    private void refreshUserInBackground(MessageCallback refreshHandler) {
        // When Facebook is not available nothing is started, and the given handler is never
        // invoked.
        boolean isFacebookAvailable = MemberAvatar.isFacebookAvailable();
        if (isFacebookAvailable) {
            // Runs on a plain new thread; the handler may be null, as it is when called from
            // onLoadBundle.
            new Thread(new MemberLoginBaseInitTask(this, refreshHandler)).start();
        }
    }

    @Override
    protected final void onLoadBundle(Bundle bundle) {
        savedBundle = bundle;
        refreshUserInBackground(null);
    }

    private void loadAccount() {
        if (accountController != null) {
            // A fresh Facebook handler is attached before every relogin so the outcome is reported
            // to this activity.
            accountController.setCallback(new MemberLoginBaseFacebookHandler(this));
            accountController.relogin();
        }
    }

    protected final void ensureLoggedIn() {
        // Set before either branch so that the activity result following the Facebook flow passes
        // the check in onActivityResult.
        pendingResult = true;
        if (accountController == null) {
            // With no controller yet, a loading indicator is shown and the background task is
            // started with the logout handler. Otherwise relogin runs at once.
            WFApp.getInstance().showProgress(this, getString(R.string.wf_basic_loading), false);
            refreshUserInBackground(new MemberLoginBaseLogoutHandler(this));
        } else {
            loadAccount();
        }
    }

    public final void shareImage(Bitmap avatar) {
        pendingResult = true;
        if (accountController != null) {
            accountController.shareImage(avatar);
        }
    }

    public final void shareLink(Bundle sharePostStatus) {
        pendingResult = true;
        if (accountController != null) {
            accountController.shareLink(sharePostStatus);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 14117 is the code showLoginPrompt uses to open MemberLoginActivity. Only RESULT_OK
        // refreshes the member, and this result never reaches the controller or the dialog.
        if (requestCode == 14117) {
            if (resultCode == RESULT_OK) {
                refreshCurrentUser();
            }
        } else {
            if (accountController != null && pendingResult) {
                // Cleared before forwarding, so each login or share call lets at most one result
                // through.
                pendingResult = false;
                accountController.onActivityResult(requestCode, resultCode, data);
            }
            // The dialog receives every other result, regardless of pendingResult.
            if (loginPrompt != null) {
                loginPrompt.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (accountController != null) {
            accountController.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (accountController != null) {
            accountController.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (accountController != null) {
            accountController.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (accountController != null) {
            accountController.saveState(bundle);
        }
    }

    public final void showLoginPrompt() {
        boolean pdlDisable = MemberAvatar.isLoginDisabled();
        // When login is disabled, an OpenAppDialog replaces any login UI.
        if (pdlDisable) {
            new OpenAppDialog(this).show();
        } else {
            // Any value except a case-insensitive "false", null included, shows the dialog;
            // "false" opens the full login activity instead.
            boolean pureLogin = (!"false".equalsIgnoreCase(ConfigManager.getInstance().getValue("Member", "popLoginDialog")));
            if (!pureLogin) {
                openActivityForResult(MemberLoginActivity.class, 14117);
            } else {
                // createCallback can be overridden, so a subclass's own message handler is used
                // for the dialog; the error handler is set separately.
                loginPrompt = new MemberLoginDialog(this, createCallback());
                loginPrompt.setCallback(new MemberLoginBaseErrorHandler(this));
                loginPrompt.show();
            }
        }
    }
}
