/*
 * Builds requests to the app's gateway service and keeps, in one shared instance, the base URL
 * they are sent to. The shared instance loads the last saved gateway from preferences. When none
 * is known, or after five failures in a row, it asks the configured domain service for a new
 * gateway and saves it with the upload server list and HTTPS flag. Each request takes its URL from
 * that instance's getFullUrl and carries device, version, area and optional login parameters. It
 * adds a short session checksum before sending, and its outcome raises or resets the shared
 * failure count.
 */
package com.galnovio.wonderfie.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.SessionStore;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONObject;

public final class GatewayRequest extends HttpRequest {

    /**
     * Shared instance whose gateway and failure count all requests consult; created lazily by
     * getInstance.
     */
    private static GatewayRequest instance;
    /**
     * Cached across all instances; stays empty until config returns a non-empty value.
     */
    private static String seq = "";
    private String opCode;
    /**
     * Set once chk has been added to this request's parameters.
     */
    private boolean chkAdded = false;
    private boolean sendLogin = true;
    private boolean useHttps = false;
    /**
     * Consecutive failures, guarded by lock; request only changes the count on the shared
     * instance.
     */
    private int failCount = 0;
    private Object lock = new Object();
    private String gateway;

    /**
     * Used only through getInstance: starts from the gateway saved in preferences (empty if none)
     * and resolves it at once, which fetches a new one when nothing was saved.
     */
    private GatewayRequest(String u) {
        super(u);
        gateway = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).getString("gateway", "");
        resolveGateway();
    }

    /**
     * Targets an explicit URL instead of the shared gateway; login info is always sent.
     */
    public GatewayRequest(String u, String fun, String op) throws URISyntaxException {
        super(new URI(u));
        this.sendLogin = true;
        this.useHttps = false;
        setupParams(fun, op);
    }

    public GatewayRequest(String fun, String op) throws URISyntaxException {
        super(new URI(getInstance().getFullUrl()));
        setupParams(fun, op);
    }

    public GatewayRequest(String fun, String op, boolean sendLogin) throws URISyntaxException {
        super(new URI(getInstance().getFullUrl()));
        this.sendLogin = sendLogin;
        setupParams(fun, op);
    }

    public GatewayRequest(String fun, String op, boolean sendLogin, boolean isHttps)
            throws URISyntaxException {
        super(new URI(isHttps ? getInstance().getFullUrl().replaceFirst("^http:", "https:")
                : getInstance().getFullUrl()));
        this.sendLogin = sendLogin;
        this.useHttps = isHttps;
        setupParams(fun, op);
    }

    /**
     * Commits synchronously so getUploadServer and isHttpsOn see the new values right after a
     * refresh.
     */
    private static void saveGateway(String g, String server, boolean useHttps) {
        SharedPreferences.Editor e = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        e.putString("gateway", g);
        e.putString("UploadServer", server);
        e.putBoolean("httpsOn", useHttps);
        e.commit();
    }

    public static synchronized GatewayRequest getInstance() {
        if (instance == null) {
            instance = new GatewayRequest("");
        }
        return instance;
    }

    /**
     * Called by each public constructor after super; sendLogin must already hold its final value,
     * which is why the flag constructors assign it first.
     */
    private void setupParams(String fun, String op) {
        setAction(op);
        opCode = op;
        addParam("Fun", fun);
        addParam("op", op);
        addParam("devCode", DeviceUtils.getDeviceCode());
        addParam("SdkVer", WFApp.getInstance().getVersionCode() + "");
        addParam("AreaCode", WFApp.getInstance().getCountryCode());
        if (sendLogin) {
            addParam("logininfo", MemberManager.getInstance().getLoginInfo());
        }
    }

    public static String getUploadServer() {
        SharedPreferences sp = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
        return sp.getString("UploadServer", "");
    }

    public static boolean isHttpsOn() {
        SharedPreferences sp = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
        return sp.getBoolean("httpsOn", false);
    }

    /**
     * Relative path appended to the gateway, which ends in a slash when it comes from the domain
     * service.
     */
    public static String getServicePath() {
        return "service.php?seq=" + getSeq();
    }

    private void incrementFailCount() {
        synchronized (lock) {
            failCount++;
        }
    }

    private void resetFailCount() {
        synchronized (lock) {
            failCount = 0;
        }
    }

    /**
     * Returns false only when the domain request fails or its reply can't be parsed; an empty
     * AppServer, or the config fallback, still returns true with gateway possibly empty.
     */
    private boolean refreshGateway() {
        boolean result = true;
        String url = ConfigManager.getInstance().getValue("Domain", "url");
        String server = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                HttpRequest hr = new HttpRequest(url);
                hr.addParam("devCode", DeviceUtils.getDeviceCode());
                hr.addParam("op", "gateway");
                hr.addParam("AreaCode", WFApp.getInstance().getCountryCode());
                hr.addParam("seq", getSeq());
                hr.addParam("SdkVer", WFApp.getInstance().getVersionCode() + "");
                // Unlike getChecksum, this checksum leaves out the session: the first 6 characters
                // of the digest of device code plus opCode.
                hr.addParam("chk", DensityUtil.digest((DeviceUtils.getDeviceCode() + opCode).getBytes()).substring(0, 6));
                hr.execute();
                if (!hr.isFailed()) {
                    JSONObject json = new JSONObject(hr.getResponseText());
                    gateway = json.getString("AppServer");
                    if (!TextUtils.isEmpty(gateway)) {
                        boolean enableHttps = false;
                        if (json.has("HTTPS")) {
                            enableHttps = "on".equals(json.getString("HTTPS"));
                        }
                        String head = enableHttps ? "https://" : "http://";
                        gateway = head + gateway + "/";
                        if (json.has("UploadServer")) {
                            // The upload server list is stored as its JSON array text, which
                            // ServerSpeedSelector parses back.
                            server = json.getJSONArray("UploadServer").toString();
                        }
                        saveGateway(gateway, server, enableHttps);
                    }
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            // No domain URL configured: fall back to static gateway settings, used as given with
            // no scheme or trailing slash added.
            gateway = ConfigManager.getInstance().getValue("Domain", "gateway");
            if (!TextUtils.isEmpty(gateway)) {
                server = ConfigManager.getInstance().getValue("Domain", "uploadServer");
                // Case is ignored, so "TRUE" also turns HTTPS on.
                boolean httpsOn = ConfigManager.getInstance()
                        .getValue("Domain", "httpsOn")
                        .equalsIgnoreCase("true");
                saveGateway(gateway, server, httpsOn);
            }
        }
        return result;
    }

    /**
     * Re-reads config on every call while the cached value is empty.
     */
    private static String getSeq() {
        if (TextUtils.isEmpty(seq))
            seq = ConfigManager.getInstance().getValue("Seq", "seq");
        return seq;
    }

    public final String getChecksum() {
        String chk = DensityUtil.digest((DeviceUtils.getDeviceCode() + SessionStore.getInstance().getSession("") + opCode).getBytes())
                .substring(0, 6);
        return chk;
    }

    @Override
    protected final boolean request(int retryCount) {
        boolean result = true;

        // No network: marked failed without touching the shared failure count.
        if (!DeviceUtils.isNetworkAvailable()) {
            failed = true;
            result = false;
        } else {
            // determine whether to add chk
            if (!chkAdded) {
                // The chkAdded flag stops chk from being added twice when request runs again on
                // the same object; an empty session aborts before sending and counts as a failure
                // on the shared instance.
                String session = SessionStore.getInstance().getSession("");
                if (TextUtils.isEmpty(session)) {
                    getInstance().incrementFailCount();
                    result = false;
                    failed = true;
                    return result;
                }
                addParam("chk", DensityUtil.digest((DeviceUtils.getDeviceCode() + session + opCode).getBytes()).substring(
                        0, 6));
                chkAdded = true;
            }
            // The outcome feeds the shared counter that resolveGateway compares with 5.
            result = super.request(retryCount);
            if (!result) {
                Logger.debug(getClass(), "request failed,add count");
                getInstance().incrementFailCount();
            } else {
                Logger.debug(getClass(), "request succes,reset count");
                getInstance().resetFailCount();
            }
        }
        return result;
    }

    /**
     * Forces the next resolveGateway to fetch a new gateway.
     */
    public final void clearGateway() {
        synchronized (lock) {
            gateway = "";
        }
    }

    public final String resolveGateway() {
        synchronized (lock) {
            Logger.verbose(getClass(), "count:" + failCount);
            // At 5 or more failures the count is reset only if the refresh succeeds, so a failed
            // refresh is retried on the next call.
            if (failCount >= 5) {
                if (refreshGateway()) {
                    failCount = 0;
                }
            } else {
                if (TextUtils.isEmpty(gateway)) {
                    refreshGateway();
                }
            }
            return gateway;
        }
    }

    public final String getFullUrl() {
        return resolveGateway() + getServicePath();
    }
}
