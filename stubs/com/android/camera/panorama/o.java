/*
 * Stand-in for the closed panorama library (com.android.camera.panorama, a native GL mosaic): its
 * storage, which writes the panorama JPEG into the capture folder and adds it to the media store.
 */
package com.android.camera.panorama;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.torrodor.devicecheck.AppInit;

import java.io.FileOutputStream;
import java.io.IOException;

public final class o {
    private o() {
    }

    /** The file a picture of this title is saved to. */
    public static String a(String title) {
        return AppInit.captureDir + title + ".jpg";
    }

    /** Returns the media store row of the saved picture, or null when it could not be saved. */
    public static Uri a(ContentResolver resolver, String title, long date, int orientation, byte[] jpeg,
                        int width, int height) {
        String path = a(title);
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, jpeg.length);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
