package com.galnovio.wonderfie.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;

/**
 * Follows the device's connection: whether it is on Wi-Fi and which network (SSID), as the
 * wifi-only sync rule and the per-network upload speed records need. Once
 * {@link #registerReceiver2()} has run, each connectivity change refreshes the state; before
 * that, every read asks the system.
 */
public final class NetworkMonitor {

    /** What WifiManager reports when the SSID cannot be read. */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private static NetworkMonitor instance;

    private final NetworkChangeReceiver receiver = new NetworkChangeReceiver();
    private volatile boolean registered = false;
    private volatile boolean wifiConnected = false;
    private volatile String ssid = "";

    private NetworkMonitor() {
    }

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    /**
     * Reads the current state and registers for connectivity changes on the application context;
     * a second call does nothing.
     */
    public synchronized void registerReceiver2() {
        if (!registered) {
            refresh();
            WFApp.getInstance().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public boolean isWifiConnected() {
        if (!registered) {
            refresh();
        }
        return wifiConnected;
    }

    /**
     * The SSID of the Wi-Fi network in use, without quotes, or "" when not on Wi-Fi.
     */
    public String getSsid() {
        if (!registered) {
            refresh();
        }
        return ssid;
    }

    final void refresh() {
        Context context = WFApp.getInstance();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        String name = "";
        if (wifi) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getSSID() != null
                    && !UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
                name = wifiInfo.getSSID().replace("\"", "");
            }
        }
        wifiConnected = wifi;
        ssid = name;
        Logger.debug(NetworkMonitor.class, "wifi:" + wifi + " ssid:" + name);
    }

    private static final class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getInstance().refresh();
        }
    }
}
