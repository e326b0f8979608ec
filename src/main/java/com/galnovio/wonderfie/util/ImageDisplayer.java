/*
 * Shows or decodes images given as resource ids, file paths or URLs through Universal Image
 * Loader, using a directory of downloaded files as a cache. A URL maps to a cache path through
 * DensityUtil.hash. If that file exists it is loaded as a file URI; if not, the URL is loaded
 * directly or fetched by a FileDownloader that is created on first use, and then shown again. The
 * three option sets built in the constructors decide memory and disk caching for each case. The
 * downloader keeps the directory it was created with, so a later setDiskCacheDir does not reach
 * it.
 */
package com.galnovio.wonderfie.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

public final class ImageDisplayer {
    private Drawable placeholder;
    /**
     * Passed to cacheInMemory for displayOptions and displayOptionsNoDisk, so the constructors set
     * it before applyOptions reads it.
     */
    private boolean memoryOnly = false;
    private DisplayImageOptions displayOptions;
    private DisplayImageOptions displayOptionsNoDisk;
    private DisplayImageOptions displayOptionsLocal;
    /**
     * Created on first use by the cached-load and download methods, and dropped by clearCache.
     */
    private FileDownloader urlCache;
    private String cacheDir;

    public ImageDisplayer() {
        applyOptions(null, Bitmap.Config.RGB_565);
    }

    /**
     * The value of the byte argument is ignored; passing one at all turns on memory caching.
     */
    public ImageDisplayer(byte _useMemoryCacheOnly) {
        memoryOnly = true;
        applyOptions(null, Bitmap.Config.RGB_565);
    }

    public ImageDisplayer(Bitmap.Config _imageConfig) {
        applyOptions(null, _imageConfig);
    }

    /**
     * Unlike the form that takes a directory and a placeholder, this one also turns on memory
     * caching.
     */
    public ImageDisplayer(Drawable _placeholder) {
        memoryOnly = true;
        applyOptions(_placeholder, Bitmap.Config.RGB_565);
    }

    public ImageDisplayer(String _diskCacheDir) {
        cacheDir = _diskCacheDir;
        applyOptions(null, Bitmap.Config.RGB_565);
    }

    public ImageDisplayer(String _diskCacheDir, byte _useMemoryCacheOnly) {
        memoryOnly = true;
        cacheDir = _diskCacheDir;
        applyOptions(null, Bitmap.Config.RGB_565);
    }

    public ImageDisplayer(String _diskCacheDir, Bitmap.Config _imageConfig) {
        cacheDir = _diskCacheDir;
        applyOptions(null, _imageConfig);
    }

    public ImageDisplayer(String _diskCacheDir, Drawable _placeholder) {
        cacheDir = _diskCacheDir;
        applyOptions(_placeholder, Bitmap.Config.RGB_565);
    }

    public ImageDisplayer(String _diskCacheDir, Drawable _placeholder, byte _useMemoryCacheOnly) {
        memoryOnly = true;
        cacheDir = _diskCacheDir;
        applyOptions(_placeholder, Bitmap.Config.RGB_565);
    }

    /**
     * Builds three option sets that differ only in caching. displayOptions keeps disk caching on
     * and is used for remote URLs, displayOptionsNoDisk turns it off, and displayOptionsLocal
     * always caches both in memory and on disk. All three scale exactly, reset the view and show
     * the placeholder while loading.
     */
    private void applyOptions(Drawable _placeholder, Bitmap.Config _imageConfig) {
        placeholder = _placeholder;

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        displayOptions = optionsBuilder.cacheInMemory(memoryOnly).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(_placeholder)
                .resetViewBeforeLoading()
                .bitmapConfig(_imageConfig)
                .build();

        optionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsNoDisk = optionsBuilder.cacheInMemory(memoryOnly).cacheOnDisk(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(_placeholder)
                .resetViewBeforeLoading()
                .bitmapConfig(_imageConfig)
                .build();

        optionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsLocal = optionsBuilder.cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(_placeholder)
                .resetViewBeforeLoading()
                .bitmapConfig(_imageConfig)
                .build();
    }

    public final Bitmap decodeBitmap(Object o) {
        Bitmap bitmap = null;
        String uri = null;

        if (o instanceof Integer) {
            uri = "drawable://" + o;
        } else {
            String s = o.toString();

            try {
                // The numeric parse also serves as a type test: if it throws, the string goes down
                // the path-or-URL branch.
                int resId = Integer.valueOf(s);
                uri = "drawable://" + resId;
            } catch (Exception e) {
                try {
                    if (!URLUtil.isValidUrl(s)) {
                        uri = "file://" + s;
                    } else {
                        String filePath = cacheDir + DensityUtil.hash(s.getBytes());
                        if (new File(filePath).exists()) {
                            uri = "file://" + filePath;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (uri != null) {
            // FileValidator.matches picks the option set that caches both in memory and on disk,
            // or else the one that skips the disk cache.
            if (FileValidator.matches(uri)) {
                bitmap = ImageLoader.getInstance().loadImageSync(uri, null, displayOptionsLocal);
            } else {
                bitmap = ImageLoader.getInstance().loadImageSync(uri, null, displayOptionsNoDisk);
            }
        }

        return bitmap;
    }

    /**
     * Resolves o the same way as decodeBitmap and also passes targetImageSize to the loader.
     */
    public final Bitmap decodeBitmapWithOptions(Object o, ImageSize targetImageSize) {
        Bitmap bitmap = null;
        String uri = null;

        if (o instanceof Integer) {
            uri = "drawable://" + o;
        } else {
            String s = o.toString();

            try {
                int resId = Integer.valueOf(s);
                uri = "drawable://" + resId;
            } catch (Exception e) {
                try {
                    if (!URLUtil.isValidUrl(s)) {
                        uri = "file://" + s;
                    } else {
                        String filePath = cacheDir + DensityUtil.hash(s.getBytes());
                        if (new File(filePath).exists()) {
                            uri = "file://" + filePath;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (uri != null) {
            if (FileValidator.matches(uri)) {
                bitmap = ImageLoader.getInstance().loadImageSync(uri, targetImageSize, displayOptionsLocal);
            } else {
                bitmap = ImageLoader.getInstance().loadImageSync(uri, targetImageSize, displayOptionsNoDisk);
            }
        }

        return bitmap;
    }

    /**
     * Returns a bitmap only when url is not a valid URL or its cached file already exists.
     * Otherwise it starts a download, delivers null to onDownloadStart and returns null, and the
     * caller reloads after onDownloadComplete fires.
     */
    public final Bitmap loadBitmapCached(String url, ImageSize imageSize, MessageCallback onDownloadStart, MessageCallback onDownloadComplete) {
        Bitmap bitmap = null;
        if (URLUtil.isValidUrl(url)) {
            if (urlCache == null) {
                urlCache = new FileDownloader(cacheDir);
            }

            String filePath = urlCache.cachePathFor(url);
            if (new File(filePath).exists()) {
                bitmap = decodeBitmapWithOptions(filePath, imageSize);
            } else {
                // No failure callback is passed, so a failed download only clears its pending
                // entry and reports to analytics.
                urlCache.startDownload(url, filePath, onDownloadComplete, null);
                if (onDownloadStart != null) {
                    onDownloadStart.deliver(null);
                }
            }
        } else {
            bitmap = decodeBitmapWithOptions(url, imageSize);
        }
        return bitmap;
    }

    /**
     * Cancels running downloads and drops the downloader; the next use builds a new one with the
     * current cacheDir.
     */
    public final void clearCache() {
        if (urlCache != null) {
            urlCache.cancelAll();
            urlCache = null;
        }
    }

    public final void display(Object o, ImageView imageView) {
        displayWithCallback(o, imageView, null);
    }

    /**
     * Shows o in imageView asynchronously, resolving it as decodeBitmap does. The one difference
     * is a URL that is not cached yet: it is loaded from the network with displayOptions. When
     * cacheDir is empty the cache lookup is skipped. When onLoadComplete is given, it receives the
     * bitmap through BitmapLoadCallback.
     */
    public final void displayWithCallback(Object o, ImageView imageView, MessageCallback onLoadComplete) {
        String s;
        String uri;
        boolean loadRemote = false;

        if (o instanceof Integer) {
            uri = "drawable://" + o;
        } else {
            s = o.toString();
            // uri starts as the raw string, and each branch below replaces it except the one for
            // an uncached URL.
            uri = s;

            try {
                int resId = Integer.valueOf(s);
                uri = "drawable://" + resId;
            } catch (Exception e) {
                if (URLUtil.isValidUrl(s)) {
                    String cachedUri = null;
                    if (!TextUtils.isEmpty(cacheDir)) {
                        String key = cacheDir + DensityUtil.hash(s.getBytes());
                        if (new File(key).exists()) {
                            cachedUri = "file://" + key;
                        }
                    }

                    // Not cached yet: load the URL itself
                    if (cachedUri == null) {
                        loadRemote = true;
                    } else {
                        uri = cachedUri;
                    }
                } else {
                    uri = "file://" + s;
                }
            }
        }

        if (uri != null) {
            BitmapLoadCallback listener = null;
            if (onLoadComplete != null) {
                listener = new BitmapLoadCallback(this, onLoadComplete);
            }

            if (loadRemote) {
                ImageLoader.getInstance().displayImage(uri, imageView, displayOptions, listener);
            } else if (FileValidator.matches(uri)) {
                ImageLoader.getInstance().displayImage(uri, imageView, displayOptionsLocal, listener);
            } else {
                ImageLoader.getInstance().displayImage(uri, imageView, displayOptionsNoDisk, listener);
            }
        }
    }

    public final void displayWithCallbacks(Object o, ImageView imageView, MessageCallback onDownloadComplete, MessageCallback onDownloadFailure) {
        displayWithListeners(o, imageView, null, onDownloadComplete, onDownloadFailure);
    }

    /**
     * Shows the placeholder, then fetches URLs through FileDownloader rather than through the
     * image loader's own network loading. A string that is not a URL, or a URL whose cache file
     * exists, is shown at once. Otherwise onDownloadStart is told, the file is downloaded, and
     * ImageRedisplayCallback shows it when the download is done; onDownloadFailure goes straight
     * to the downloader.
     */
    public final void displayWithListeners(Object o, ImageView imageView, MessageCallback onDownloadStart, MessageCallback onDownloadComplete, MessageCallback onDownloadFailure) {
        imageView.setImageDrawable(placeholder);

        String url = o.toString();
        // The tag records the URL this view was last asked to show, so ImageRedisplayCallback can
        // stop an older download from overwriting a reused view.
        imageView.setTag(url);

        if (!URLUtil.isValidUrl(url)) {
            displayWithCallback(url, imageView, null);
        } else {
            if (urlCache == null) {
                urlCache = new FileDownloader(cacheDir);
            }

            String filePath = urlCache.cachePathFor(url);
            if (new File(filePath).exists()) {
                // Passing the file path instead of the URL sends displayWithCallback down its file
                // branch.
                displayWithCallback(filePath, imageView, null);
            } else {
                if (onDownloadStart != null) {
                    onDownloadStart.deliver(null);
                }
                // Once the download finishes, display(url) finds the new file at the same
                // cacheDir-and-hash path and loads it from disk, provided cacheDir is unchanged.
                urlCache.download(url, new ImageRedisplayCallback(this, url, imageView, onDownloadComplete), onDownloadFailure);
            }
        }
    }

    /**
     * With both callbacks null, the caller hears nothing about the outcome of the download.
     */
    public final void displayQuietly(Object o, ImageView imageView) {
        displayWithCallbacks(o, imageView, null, null);
    }

    public final void setDiskCacheDir(String path) {
        cacheDir = path;
    }

    /**
     * Fetches url into its cache path; FileDownloader.download ignores invalid URLs without any
     * report.
     */
    public final void downloadImage(String url, MessageCallback onSuccess, MessageCallback onFailure) {
        if (urlCache == null) {
            urlCache = new FileDownloader(cacheDir);
        }
        urlCache.download(url, onSuccess, onFailure);
    }

    /**
     * Unlike downloadImage, the URL is not checked and savePath is used as given.
     */
    public final void downloadImageTo(String url, String savePath, MessageCallback onSuccess, MessageCallback onFailure) {
        if (urlCache == null) {
            urlCache = new FileDownloader(cacheDir);
        }
        urlCache.startDownload(url, savePath, onSuccess, onFailure);
    }

    /**
     * Fetches into the cache with no callbacks; a file that is already there is left as it is.
     */
    public final void prefetch(String url) {
        if (urlCache == null) {
            urlCache = new FileDownloader(cacheDir);
        }
        urlCache.prefetch(url);
    }
}
