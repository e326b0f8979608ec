/*
 * Tries to create an Upgrader from a class name read from configuration, and runs a caller's
 * fallback action only when that creation failed.
 */
package com.torrodor.callback;

import com.torrodor.app.AppConfig;
import com.galnovio.wonderfie.util.ConfigManager;

public final class UpgradeLoader {
    private Upgrader upgrader;

    public UpgradeLoader() {
        AppConfig.getInstance();
        String className = ConfigManager.getInstance().getString("Gw", "deviceUpgradeClassName");

        try {
            this.upgrader = (Upgrader) Class.forName(className).newInstance();
        } catch (Exception e) {
            this.upgrader = null;
        }
    }

    public final void runFallback(FallbackAction callback) {
        // A null callback is ignored.
        if (upgrader == null && callback != null) {
            callback.execute();
        }
    }
}
