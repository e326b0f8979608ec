// Stands in for the obfuscated Universal Image Loader class com.nostra13.universalimageloader.core.DisplayImageOptions.Builder.
package com.b.a.b;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class e_2 extends DisplayImageOptions.Builder {

    /** cacheInMemory(cache). */
    public e_2 a(boolean cache) {
        cacheInMemory(cache);
        return this;
    }

    /** cacheOnDisk(cache). */
    public e_2 b(boolean cache) {
        cacheOnDisk(cache);
        return this;
    }

    /** imageScaleType(type). */
    public e_2 a(ImageScaleType type) {
        imageScaleType(type);
        return this;
    }

    /** showImageOnLoading(placeholder); null shows nothing while loading. */
    public e_2 a(Drawable placeholder) {
        showImageOnLoading(placeholder);
        return this;
    }

    /** resetViewBeforeLoading(): clears the view before its new image loads. */
    public e_2 a() {
        resetViewBeforeLoading();
        return this;
    }

    /** bitmapConfig(config). */
    public e_2 a(Bitmap.Config config) {
        bitmapConfig(config);
        return this;
    }

    /** build(). */
    public d_2 c() {
        return new d_2(build());
    }
}
