package com.galnovio.wonderfie.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import com.galnovio.wonderfie.WFApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps to and from files: saving, decoding to a size, reading bounds, EXIF rotation, and
 * snapshots of views.
 */
public final class BitmapFiles {

    /** JPEG quality when the caller gives none. */
    private static final int DEFAULT_QUALITY = 100;

    private BitmapFiles() {
    }

    /**
     * Writes the bitmap to path: PNG (keeping transparency) when the path ends in ".png", else
     * JPEG at full quality.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        save(bitmap, path, DEFAULT_QUALITY);
    }

    /**
     * Writes the bitmap to path as {@link #saveBitmap} does, with the given JPEG quality
     * (0-100; PNG ignores it).
     */
    public static void save(Bitmap bitmap, String path, int quality) throws IOException {
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = new FileOutputStream(path);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Could not encode bitmap to " + path);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Draws the view, at its laid-out size, into a new bitmap.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves a snapshot of the view to path. False when the view has no size yet or the file
     * cannot be written.
     */
    public static boolean saveViewShot(View view, String path) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = captureView(view);
        try {
            saveBitmap(bitmap, path);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Decodes the file to exactly width x height pixels. It is read subsampled by the largest
     * power of two that still leaves it at least that size, then scaled.
     */
    public static Bitmap decode(File file, int width, int height) throws FileNotFoundException {
        BitmapFactory.Options bounds = readOptions(file);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= width
                && bounds.outHeight / (opts.inSampleSize * 2) >= height) {
            opts.inSampleSize *= 2;
        }
        Bitmap sampled = decodeStream(file, opts);
        if (sampled == null || (sampled.getWidth() == width && sampled.getHeight() == height)) {
            return sampled;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, width, height, true);
        if (scaled != sampled) {
            sampled.recycle();
        }
        return scaled;
    }

    /**
     * Bounds of an image file (outWidth, outHeight, outMimeType) without decoding its pixels.
     */
    public static BitmapFactory.Options readOptions(File file) throws FileNotFoundException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decodeStream(file, opts);
        return opts;
    }

    /**
     * Bounds of a drawable resource of the app, without decoding its pixels.
     */
    public static BitmapFactory.Options getResourceOptions(int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(WFApp.getInstance().getResources(), resId, opts);
        return opts;
    }

    /**
     * Clockwise degrees (0, 90, 180 or 270) that the EXIF orientation of the image file asks
     * for; 0 when it has none or cannot be read.
     */
    public static int getRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A new bitmap turned clockwise by degrees; the source is left as it is.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }

    /**
     * Frees the bitmap's pixels; null or already recycled bitmaps are skipped.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static Bitmap decodeStream(File file, BitmapFactory.Options opts)
            throws FileNotFoundException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
