package com.galnovio.wonderfie.util;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;

import java.io.IOException;

/**
 * The app's settings: the ini asset config.ini (src/main/assets), read once through the
 * application's AssetManager and parsed by {@link IniConfig}. A value is the text after the first
 * '=' of its line, untrimmed; a missing section or key gives null.
 */
public final class ConfigManager {

    private static final String FILE_NAME = "config.ini";

    private static ConfigManager instance;

    private final IniConfig ini = new IniConfig();

    private ConfigManager() {
        try {
            ini.load(WFApp.getInstance().getAssets().open(FILE_NAME));
        } catch (IOException e) {
            // Without the asset every lookup gives null.
            Logger.error(ConfigManager.class, "cannot read " + FILE_NAME + ": " + e);
        }
    }

    /**
     * Reads the ini on first use, so it must not be called before WFApp.onCreate has run.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * The value of key in [section], or null when the section or the key is missing.
     */
    public String getValue(String section, String key) {
        return ini.getProperty(section, key);
    }

    /** Same as {@link #getValue}. */
    public String getString(String section, String key) {
        return getValue(section, key);
    }

    /** Same as {@link #getValue}. */
    public String getConfigValue(String section, String key) {
        return getValue(section, key);
    }
}
