// Stands in for the obfuscated Universal Image Loader interface com.nostra13.universalimageloader.cache.memory.MemoryCache,
// as returned by f_2.b(). The code never names this type; the name follows the library's package layout.
package com.b.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

public final class a {
    private final MemoryCache cache;

    public a(MemoryCache cache) {
        this.cache = cache;
    }

    /** get(key): the cached bitmap, or null. */
    public Bitmap a(String key) {
        return cache.get(key);
    }

    /** put(key, bitmap): true if it was stored. */
    public boolean a(String key, Bitmap bitmap) {
        return cache.put(key, bitmap);
    }
}
