/*
 * Handles a cache-invalidation notice: only when both the Plugin and cacheType entries equal the
 * book module's constants does it clear the book cache keys and then record that pair through a
 * CacheRequest; any other pair is ignored, and missing entries are read as empty strings.
 */
package com.galnovio.wonderfie.book;

import com.galnovio.wonderfie.book.cache.BookCacheKeys;
import com.galnovio.wonderfie.cache.CacheRequest;
import com.galnovio.wonderfie.cache.IInformChecker;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.Map;

public class InformChecker implements IInformChecker {
    @Override
    public void inform(Map<String, Object> info) {
        String plugin = DensityUtil.getString(info, "Plugin", "");
        String type = DensityUtil.getString(info, "cacheType", "");
        boolean clear = false;
        if (BookCacheKeys.PLUGIN.equals(plugin) && BookCacheKeys.CACHE_TYPE.equals(type)) {
            BookCacheKeys.clear();
            clear = true;
        }
        if (clear) new CacheRequest().putValue(plugin, type);
    }
}
