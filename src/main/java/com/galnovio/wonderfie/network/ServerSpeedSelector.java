/*
 * Chooses which upload server a request goes to, using speed values remembered per network and
 * host, and records each request's speed afterwards. A private shared instance holds the
 * preferences and the server list parsed from what GatewayRequest saved. Each public instance asks
 * it for the best host and builds a GatewayRequest to that host's service path; recordSpeed then
 * sends it and stores the new measurement. Callers set parameters through addParam and setParam
 * before calling recordSpeed.
 */
package com.galnovio.wonderfie.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.activities.NetworkMonitor;
import com.galnovio.wonderfiebasic.R;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

public final class ServerSpeedSelector {

    private static ServerSpeedSelector instance;
    /**
     * Host chosen at construction; when empty no request is built and recordSpeed reports a server
     * error.
     */
    private String bestHost;
    private SharedPreferences speedPrefs;
    /**
     * Parsed once on the shared instance and kept for its lifetime.
     */
    private JSONArray servers;
    private GatewayRequest gateway;

    private ServerSpeedSelector() {
        speedPrefs = WFApp.getInstance().getSharedPreferences("uploadSpeed", Context.MODE_PRIVATE);
    }

    public ServerSpeedSelector(String fun, String op) {
        this.bestHost = getInstance().pickFastestHost();
        if (!TextUtils.isEmpty(bestHost)) {
            try {
                GatewayRequest.getInstance();
                String url = GatewayRequest.isHttpsOn() ?
                        "https://" + bestHost + "/" + GatewayRequest.getServicePath() :
                        "http://" + bestHost + "/" + GatewayRequest.getServicePath();
                this.gateway = new GatewayRequest(url, fun, op);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keys combine the network SSID and the host, so one host keeps separate records on different
     * networks.
     */
    private static String speedKey(String host) {
        return NetworkMonitor.getInstance().getSsid() + "_" + host;
    }

    private static ServerSpeedSelector getInstance() {
        if (instance == null) {
            instance = new ServerSpeedSelector();
        }
        return instance;
    }

    /**
     * Stored values: -999 (absent) means untested, -1 means marked failing by recordSpeed, and
     * anything else is a measured speed.
     */
    private String pickFastestHost() {
        if (servers == null) {
            GatewayRequest.getInstance();
            String json = GatewayRequest.getUploadServer();
            // No saved list: clear the gateway so resolveGateway fetches one, which also saves a
            // fresh upload server list.
            if (TextUtils.isEmpty(json)) {
                GatewayRequest.getInstance().clearGateway();
                String g = GatewayRequest.getInstance().resolveGateway();
                if (!TextUtils.isEmpty(g)) {
                    GatewayRequest.getInstance();
                    json = GatewayRequest.getUploadServer();
                }
            }
            if (!TextUtils.isEmpty(json)) {
                try {
                    servers = new JSONArray(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String fastestHost = "";
        if (servers != null) {
            Logger.verbose(getClass(), servers.toString());
            // Ties keep the earlier host because the comparison is strict.
            int fastestSpeed = -999;
            boolean allMinus1 = true;
            int len = servers.length();
            for (int i = 0; i < len; i++) {
                try {
                    String host = servers.getString(i);
                    String key = speedKey(host);
                    int lastSpeed = speedPrefs.getInt(key, -999);
                    // an untested host is tried first
                    if (lastSpeed == -999) {
                        allMinus1 = false;
                        fastestHost = host;
                        break;
                    }
                    // A host at -1 can still be chosen when no other host has a higher value.
                    if (lastSpeed != -1) {
                        allMinus1 = false;
                    }
                    if (fastestSpeed < lastSpeed) {
                        fastestSpeed = lastSpeed;
                        fastestHost = host;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // reset
            if (allMinus1) {
                // When every host is at -1 their records are removed so the next pick treats all
                // as untested; this call still returns the first host, and an empty list also
                // reaches here and yields an empty string.
                for (int i = 0; i < len; i++) {
                    try {
                        String host = servers.getString(i);
                        String key = speedKey(host);
                        speedPrefs.edit().remove(key).commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fastestHost;
    }

    /**
     * Sends the request, then updates the host's record; the first result for a host is stored as
     * is, even when the request failed.
     */
    public final LoadResult recordSpeed() {
        LoadResult r = null;
        if (gateway == null) {
            r = ResponseHandler.errorResult(WFApp.getInstance().getString(R.string.wf_basic_server_error));
        } else {
            r = ResponseHandler.parseResponse(gateway);
            int l = gateway.getSpeed();
            String key = speedKey(bestHost);
            ServerSpeedSelector sp = getInstance();
            int existRec = sp.speedPrefs.getInt(key, -999);
            Logger.verbose(getClass(), bestHost + "-speed:" + l);
            Logger.verbose(getClass(), "temp:" + existRec);
            SharedPreferences.Editor editor = sp.speedPrefs.edit();
            if (existRec == -999) {
                editor.putInt(key, l);
            } else {
                // Failures are counted under the key plus "_failcount"; the third in a row after
                // the first record sets the host to -1 and clears the count.
                if (r.isFailed()) {
                    // failed request
                    int failCount = sp.speedPrefs.getInt(key + "_failcount", 0);
                    Logger.verbose(getClass(), "count:" + failCount);
                    if (failCount == 2) {
                        editor.putInt(key, -1);
                        editor.putInt(key + "_failcount", 0);
                    } else {
                        failCount++;
                        editor.putInt(key + "_failcount", failCount);
                    }
                } else {
                    // A host marked -1 takes the new value outright.
                    if (existRec == -1) {
                        editor.putInt(key, l);
                    } else {
                        // Averages with integer division, for example 300 and 101 give 200.
                        editor.putInt(key, (existRec + l) / 2);
                    }
                    // reset failcount
                    editor.putInt(key + "_failcount", 0);
                }
            }
            editor.commit();
        }
        return r;
    }

    public final void addParam(String key, String value) {
        if (gateway != null) {
            gateway.addParam(key, value);
        }
    }

    public final void setParam(String key, String value) {
        if (gateway != null) {
            // Forwards to addFileUrl rather than addParam.
            gateway.addFileUrl(key, value);
        }
    }

}
