/*
 * Stands in for the app's second analytics service (events with category, action, label and a
 * value): events are written to the app's log only; nothing is recorded or sent off the device.
 */
package com.galnovio.wonderfie.tracking;

import com.galnovio.wonderfie.log.Logger;

public final class EventTracker {

    private static EventTracker instance;

    private EventTracker() {
    }

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(String category, String action, String label, String value) {
        Logger.info(EventTracker.class, "event " + category + " / " + action + " / " + label + " / " + value);
    }
}
