package com.galnovio.wonderfie.activities;

import android.app.Activity;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.dialog.ActionCallback;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.BrowserUtil;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DensityUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Asks the app server whether a newer version of the app is offered, and offers the upgrade in a
 * dialog. The request is gateway op app/checkVersion (SdkVer, the installed versionCode, is sent
 * with every gateway request); a RetCode 1 reply carries VerCode (the newest versionCode), Url
 * (where to get it) and Msg (text for the user).
 */
public final class VersionChecker {

    private static VersionChecker instance;

    private volatile WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
    private volatile String message;
    private volatile String url;

    private VersionChecker() {
    }

    public static synchronized VersionChecker getInstance() {
        if (instance == null) {
            instance = new VersionChecker();
        }
        return instance;
    }

    /**
     * True when a server to ask is configured: [Domain] url (which hands out the gateway) or
     * [Domain] gateway.
     */
    public static boolean isVersionCheckEnabled() {
        ConfigManager config = ConfigManager.getInstance();
        return !TextUtils.isEmpty(config.getValue("Domain", "url"))
                || !TextUtils.isEmpty(config.getValue("Domain", "gateway"));
    }

    /**
     * Checks in the background and shows the upgrade dialog on the activity only when a newer
     * version is offered; otherwise nothing is shown.
     */
    public void startCheck(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (requestVersionInfo(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUpgradeDialog();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Blocks on the server, so call it off the UI thread. Returns true when a newer version than
     * the installed one is offered; {@link #showUpgradeDialog()} then shows it on this activity.
     * Otherwise {@link #getMessage()} tells why: the server's text, or the network/server error.
     */
    public boolean requestVersionInfo(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        url = null;
        LoadResult result;
        try {
            result = ResponseHandler.parseResponse(new GatewayRequest("app", "checkVersion", false));
        } catch (Exception e) {
            e.printStackTrace();
            result = ResponseHandler.unknownError();
        }
        if (result.isFailed() || !(result.getData() instanceof JSONObject)) {
            message = result.getMessage();
            return false;
        }
        JSONObject json = (JSONObject) result.getData();
        int newest = DensityUtil.getInt(json, "VerCode", 0);
        String link = DensityUtil.getString(json, "Url", "");
        message = DensityUtil.getString(json, "Msg", "");
        Logger.info(VersionChecker.class, "offered " + newest + ", installed " + WFApp.getInstance().getVersionCode());
        if (newest > WFApp.getInstance().getVersionCode() && !TextUtils.isEmpty(link)) {
            url = link;
            return true;
        }
        return false;
    }

    /**
     * Shows the version found by the last {@link #requestVersionInfo} on its activity: the
     * server's text, with a button that opens the download address. Call on the UI thread; does
     * nothing when no newer version was found or the activity is gone.
     */
    public void showUpgradeDialog() {
        final Activity activity = activityRef.get();
        final String link = url;
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(link)) {
            return;
        }
        ActionDialog dialog = new ActionDialog(activity);
        dialog.setMessage(message);
        dialog.setSecondaryButton(android.R.string.ok, new ActionCallback() {
            @Override
            public void onClicked() {
                BrowserUtil.openUrl(activity, link);
            }
        });
        dialog.setPrimaryButton(android.R.string.cancel, null);
        dialog.show();
    }

    /**
     * The text from the last {@link #requestVersionInfo}; may be null or empty.
     */
    public String getMessage() {
        return message;
    }
}
