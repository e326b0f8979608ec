package com.galnovio.wonderfie.util;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The JSON configs shipped as assets (src/main/assets): "dock" is dock.json, "scene" scene.json,
 * and a name already ending in ".json", such as "db.json", is the file name itself.
 */
public final class ConfigStore {

    private ConfigStore() {
    }

    /**
     * The UTF-8 text of the config, or null when no such asset exists.
     */
    public static String read(String name) {
        String fileName = name.endsWith(".json") ? name : name + ".json";
        try (InputStream in = WFApp.getInstance().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.debug(ConfigStore.class, "no config " + fileName);
            return null;
        }
    }

    /** Same as {@link #read}. */
    public static String getConfig(String name) {
        return read(name);
    }

    /** Same as {@link #read}. */
    public static String getString(String name) {
        return read(name);
    }

    /** Same as {@link #read}. */
    public static String load(String name) {
        return read(name);
    }
}
