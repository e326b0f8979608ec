// Stands in for the obfuscated Universal Image Loader enum com.nostra13.universalimageloader.core.assist.ImageScaleType
// (an enum cannot be extended, so this holds the one constant the code uses).
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class e {
    /** ImageScaleType.EXACTLY. */
    public static final ImageScaleType e = ImageScaleType.EXACTLY;

    private e() {
    }
}
