package com.galnovio.wonderfie.cache;

import java.util.Map;

/**
 * Handler of the server's cache informs. {@link CacheRequest#checkInform()} creates each class
 * named in {@link #triggers} by its public no-argument constructor and passes it every stored
 * inform that no handler has recorded yet.
 */
public interface IInformChecker {

    String[] triggers = new String[] {
            "com.galnovio.wonderfie.book.InformChecker",
            "com.galnovio.wonderfie.source.InformChecker"
    };

    /**
     * info holds "Plugin", "cacheType" and "Param" of one inform. A handler that acts on it
     * records that through {@link CacheRequest#putValue(String, String)} with the plugin and
     * cacheType, so the inform is not passed again.
     */
    void inform(Map<String, Object> info);
}
