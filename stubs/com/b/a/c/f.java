// Stands in for the obfuscated Universal Image Loader class com.nostra13.universalimageloader.utils.MemoryCacheUtils.
package com.b.a.c;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public final class f {

    private f() {
    }

    /** generateKey(uri, size): the memory cache key of uri loaded at size. */
    public static String a(String uri, com.b.a.b.a.f size) {
        return MemoryCacheUtils.generateKey(uri, size);
    }
}
