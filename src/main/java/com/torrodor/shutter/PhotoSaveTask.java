package com.torrodor.shutter;

import android.graphics.Bitmap;
import android.os.Build;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.photo.PhotoRecorder;
import com.galnovio.wonderfie.util.StoragePaths;
import com.nostra13.universalimageloader.core.assist.ImageSize;

// Task to be executed on photo data reception
final class PhotoSaveTask implements Runnable {
    final Main activity;
    final byte[] jpegData;

    PhotoSaveTask(final Main parent, final byte[] data) {
        activity = parent;
        jpegData = data;
    }

    @Override
    public final void run() {
        // FiebotFileFilter matches the fiebot_ prefix, and the millisecond timestamp keeps names
        // apart unless two saves share a millisecond.
        final String path = StoragePaths.getPhotoDir() + "fiebot_" + System.currentTimeMillis() + ".jpg";
        activity.cameraView.saveJpegPicture(jpegData, path); // Save photo data as a JPEG file

        // The file is already written at this point. A failed thumbnail load also skips the
        // gallery update and the record call.
        try {
            final Bitmap bitmap = activity.thumbnailLoader.decodeBitmapWithOptions(path, new ImageSize(activity.thumbSize, activity.thumbSize));
            activity.runOnUiThread(new ThumbnailShowTask(this, bitmap)); // Load and show photo thumbnail

            PhotoRecorder.getInstance().record(path, Build.MODEL, WFApp.getInstance().getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
