// Stands in for the obfuscated Universal Image Loader class com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache.
package com.b.a.a.a.a;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

public class b extends UnlimitedDiskCache {

    public b(File cacheDir) {
        super(cacheDir);
    }
}
