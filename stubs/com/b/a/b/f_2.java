// Stands in for the obfuscated Universal Image Loader class com.nostra13.universalimageloader.core.ImageLoader.
// Named f_2 because com.b.a.b.f is also a package (f.a, f.c).
package com.b.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * ImageLoader under its obfuscated member names. The one instance is this subclass, so it can also
 * be passed where UIL expects an ImageLoader.
 */
public class f_2 extends ImageLoader {
    private static volatile f_2 instance;

    protected f_2() {
    }

    /** getInstance(). */
    public static f_2 a() {
        if (instance == null) {
            synchronized (f_2.class) {
                if (instance == null) {
                    instance = new f_2();
                }
            }
        }
        return instance;
    }

    /** init(configuration). */
    public void a(ImageLoaderConfiguration configuration) {
        init(configuration);
    }

    /** displayImage(uri, imageView, options, listener). listener may be null. */
    public void a(String uri, ImageView imageView, d_2 options, final com.b.a.b.f.a listener) {
        SimpleImageLoadingListener loadingListener = null;
        if (listener != null) {
            loadingListener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    listener.a(loadedImage);
                }
            };
        }
        displayImage(uri, imageView, options.options, loadingListener);
    }

    /** loadImageSync(uri, targetSize, options). targetSize may be null for the full size. */
    public Bitmap a(String uri, com.b.a.b.a.f targetSize, d_2 options) {
        return loadImageSync(uri, targetSize, options.options);
    }

    /** getMemoryCache(). */
    public com.b.a.a.b.a b() {
        return new com.b.a.a.b.a(getMemoryCache());
    }

    /** clearMemoryCache(). */
    public void e() {
        clearMemoryCache();
    }
}
