package com.galnovio.wonderfie.activities;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;

/**
 * Stands in for the analytics service: events and screen views are written to the app's log
 * only; nothing is recorded or sent off the device.
 */
public final class Analytics {

    private static Analytics instance;

    private Analytics() {
    }

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Label may be null or empty.
     */
    public void sendEvent(String category, String action, String label) {
        Logger.info(Analytics.class, "event " + category + " / " + action + " / " + label);
    }

    /**
     * Same as {@link #sendEvent} with category and action given as string resources.
     */
    public void sendEventFromResources(int categoryResId, int actionResId, String label) {
        WFApp app = WFApp.getInstance();
        sendEvent(app.getString(categoryResId), app.getString(actionResId), label);
    }

    /**
     * An event carrying a number (seconds, a chosen index...).
     */
    public void sendTimedEvent(String category, String action, String label, int value) {
        Logger.info(Analytics.class, "event " + category + " / " + action + " / " + label + " = " + value);
    }

    public void sendScreen(String screenName) {
        Logger.info(Analytics.class, "screen " + screenName);
    }
}
