// Stands in for the obfuscated Universal Image Loader class com.nostra13.universalimageloader.core.assist.ImageSize.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class f extends ImageSize {

    public f(int width, int height) {
        super(width, height);
    }
}
