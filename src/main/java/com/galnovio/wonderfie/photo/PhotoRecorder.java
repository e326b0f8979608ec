package com.galnovio.wonderfie.photo;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Records in a saved photo which device took it and with which app version: the EXIF Model and
 * Software tags.
 */
public final class PhotoRecorder {
    private static PhotoRecorder instance;

    private PhotoRecorder() {
    }

    public static PhotoRecorder getInstance() {
        if (instance == null) {
            instance = new PhotoRecorder();
        }
        return instance;
    }

    public final void record(String path, String model, String version) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_MODEL, model);
        exif.setAttribute(ExifInterface.TAG_SOFTWARE, version);
        exif.saveAttributes();
    }
}
