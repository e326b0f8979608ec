/*
 * Carries one photo through ImageProcessor: its file path, size bounds, qualities, orientation,
 * working bitmap, and beauty settings read from AppSettings at construction. Output paths are
 * created on first request in the photo directory from the prefix and current time, and then
 * reused. initFlags makes sure that a task which will not beautify always keeps its original.
 */
package com.galnovio.wonderfie.imageprocess;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.StoragePaths;

public final class ImageTask {
    private String path;
    private boolean beautify;
    private boolean keepOriginal;
    private int maxSize;
    private int minSize;
    private int whiteLevel = 0;
    private int blurLevel = 0;
    private int quality = 100;
    private int saveQuality = 98;
    private String beautyPath;
    private String filePrefix;
    /**
     * -1 means unset; ImageProcessor writes EXIF only for values other than -1 and 0.
     */
    private int orientation = -1;
    private Bitmap bitmap;


    public ImageTask() {
        // With no path set, getOrCreatePath generates a name using the IMG_ prefix.
        filePrefix = "IMG_";
        initFlags();
    }

    /**
     * ImageProcessor.enqueue passes an existing file path here; generated names from this form use
     * a different prefix than the no-argument form.
     */
    public ImageTask(String path, int maxSize, int minSize) {
        this.path = path;
        this.filePrefix = "fiebot_";
        this.maxSize = maxSize;
        this.minSize = minSize;
        initFlags();
    }

    private void initFlags() {
        this.beautify = AppSettings.isLateBeautyEnabled();
        // Both toggles default to true, so without saved preferences the levels are white 3 and
        // blur 10.
        boolean whiteEnabled = AppSettings.getPreferences().getBoolean("graph_late_beauty_white", true);
        boolean blurEnabled = AppSettings.getPreferences().getBoolean("graph_late_beauty_blur", true);

        if (whiteEnabled) {
            this.whiteLevel = 3;
        }
        if (blurEnabled) {
            this.blurLevel = 10;
        }
        // Beautify needs at least one effect, so with both toggles off it is turned off even if
        // late beauty is enabled.
        if (!whiteEnabled && !blurEnabled) {
            this.beautify = false;
        }
        this.keepOriginal = AppSettings.getPreferences().getBoolean("graph_save_original", false);

        // A task that will not beautify always keeps its original, overriding graph_save_original,
        // so ImageProcessor and ImageWorker never delete the only copy.
        if (!beautify) {
            this.keepOriginal = true;
        }
    }

    public final int getMaxSize() {
        return maxSize;
    }

    public final void setMaxSize(int reserveWidth) {
        this.maxSize = reserveWidth;
    }

    public final void setBitmap(Bitmap reservedBitmap) {
        this.bitmap = reservedBitmap;
    }

    public final int getMinSize() {
        return minSize;
    }

    public final void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public final boolean isKeepOriginal() {
        return keepOriginal;
    }

    public final void setOrientation(int rotation) {
        this.orientation = rotation;
    }

    public final boolean isBeautify() {
        return beautify;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final String getOrCreatePath() {
        // The timestamp is taken once; later calls return the stored path, so the name stays the
        // same.
        if (TextUtils.isEmpty(path)) {
            path = StoragePaths.getPhotoDir()
                    + filePrefix
                    + System.currentTimeMillis()
                    + "_0.jpg";
        }
        return path;
    }

    public final String getPath() {
        return path;
    }

    public final String getOrCreateBeautyPath() {
        // The beauty name takes its own timestamp and a _1.jpg suffix, so its time part can differ
        // from the original's name.
        if (TextUtils.isEmpty(beautyPath)) {
            beautyPath = StoragePaths.getPhotoDir()
                    + filePrefix
                    + System.currentTimeMillis()
                    + "_1.jpg";
        }
        return beautyPath;
    }

    /**
     * Returns null until getOrCreateBeautyPath has run.
     */
    public final String getCachedBeautyPath() {
        return beautyPath;
    }

    public final int getWhiteLevel() {
        return whiteLevel;
    }

    public final int getBlurLevel() {
        return blurLevel;
    }

    public final int getMinSizeLimit() {
        // Returns the quality field, 100 unless changed; process uses it as the save quality for
        // the original.
        return quality;
    }

    public final void resetSaveQuality() {
        // Restores the 98 default that beautify uses when saving the beauty file.
        this.saveQuality = 98;
    }

    public final int getSaveQuality() {
        return saveQuality;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final void recycleBitmap() {
        BitmapFiles.recycle(bitmap);
    }
}
