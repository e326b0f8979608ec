/*
 * Camera picture callback for each panorama shot: saves the JPEG bytes as a numbered file in the
 * capture folder, shrinking frames taller than maxHeight, records the file, and then moves the
 * sequence on through captureNext even when saving failed.
 */
package com.torrodor.panorama;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.torrodor.camera.PictureCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class PhotoSaveCallback implements PictureCallback {
    final PanoramaCapture owner;

    PhotoSaveCallback(PanoramaCapture owner) {
        this.owner = owner;
    }

    @Override
    public final void onPictureTaken(byte[] photoData) {
        if (!owner.cacheDir.exists()) {
            owner.cacheDir.mkdir();
        }

        try {
            // The index is the current list size, giving im0.jpg, im1.jpg and so on; after a
            // failed save the next frame reuses the same name.
            String outputPath = owner.cacheDir.getAbsolutePath() + File.separator + "im" + owner.capturedFiles.size() + ".jpg";
            Bitmap bmp = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
            File savedFile = new File(outputPath);
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            OutputStream fileOutputStream;
            // Example: a 1280x960 frame with maxHeight 480 gets scale 0.5 and is re-encoded as a
            // 640x480 JPEG at quality 90, while a frame at or under 480 rows is written byte for
            // byte.
            if (height > owner.maxHeight) {
                // downscale so the stored frame is at most maxHeight tall
                float scale = (float) owner.maxHeight / (float) height;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap scaledBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
                fileOutputStream = new BufferedOutputStream(new FileOutputStream(savedFile));
                try {
                    scaledBmp.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                scaledBmp.recycle();
            } else {
                fileOutputStream = new FileOutputStream(savedFile);
                try {
                    fileOutputStream.write(photoData, 0, photoData.length);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
            }

            bmp.recycle();
            // The file is recorded only after a successful write.
            owner.capturedFiles.add(savedFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        owner.captureNext();
    }
}
