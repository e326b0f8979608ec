package com.galnovio.wonderfie.util;

import android.text.TextUtils;

/**
 * Keeps the session key that GatewayRequest mixes into the "chk" checksum of every gateway
 * call: digest(devCode + session + op). It is the key shared with the app server, read from the
 * app settings ([Domain] session in config.ini). A gateway call without it is not sent.
 */
public final class SessionStore {

    private static SessionStore instance;

    private SessionStore() {
    }

    public static synchronized SessionStore getInstance() {
        if (instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

    /**
     * The session key, or defaultValue when the settings hold none.
     */
    public String getSession(String defaultValue) {
        String session = ConfigManager.getInstance().getValue("Domain", "session");
        return TextUtils.isEmpty(session) ? defaultValue : session;
    }
}
