// Stands in for the obfuscated Universal Image Loader class com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder.
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The three no-argument setters carry no value at the call site, so each applies one fixed
 * setting.
 */
public class j extends ImageLoaderConfiguration.Builder {

    public j(Context context) {
        super(context);
    }

    /** threadPriority(Thread.NORM_PRIORITY - 2): loading threads yield to the UI thread. */
    public j a() {
        threadPriority(Thread.NORM_PRIORITY - 2);
        return this;
    }

    /** denyCacheImageMultipleSizesInMemory(). */
    public j b() {
        denyCacheImageMultipleSizesInMemory();
        return this;
    }

    /** writeDebugLogs(). */
    public j c() {
        writeDebugLogs();
        return this;
    }

    /** diskCacheFileNameGenerator(generator). */
    public j a(FileNameGenerator generator) {
        diskCacheFileNameGenerator(generator);
        return this;
    }

    /** tasksProcessingOrder(type). */
    public j a(QueueProcessingType type) {
        tasksProcessingOrder(type);
        return this;
    }

    /** diskCache(diskCache). */
    public j a(DiskCache diskCache) {
        diskCache(diskCache);
        return this;
    }

    /** build(). */
    public ImageLoaderConfiguration d() {
        return build();
    }
}
