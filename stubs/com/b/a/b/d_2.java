// Stands in for the obfuscated Universal Image Loader class com.nostra13.universalimageloader.core.DisplayImageOptions.
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Holds the built DisplayImageOptions (that class is final), as made by e_2.c() and handed to f_2.
 */
public final class d_2 {
    final DisplayImageOptions options;

    d_2(DisplayImageOptions options) {
        this.options = options;
    }
}
