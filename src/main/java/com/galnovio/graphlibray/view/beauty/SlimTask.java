/*
 * Slims on a background thread: maps the arrow's start and end points and its radius from screen
 * to image pixels. It runs native slimming on the current result or the original, stores the
 * output as resultBitmap, saves it with the native landmarks as a history step, then posts
 * SlimDoneRunnable. Because the input is the current result, successive strokes stack.
 */
package com.galnovio.graphlibray.view.beauty;

import android.app.Activity;
import android.graphics.Bitmap;

import com.galnovio.graphlibray.util.MatBitmaps;

import java.util.Map;

import org.opencv.core.Mat;

final class SlimTask implements Runnable {
    final BeautyView view;
    private final Map params;

    SlimTask(BeautyView view, Map params) {
        this.view = view;
        this.params = params;
    }

    @Override
    public final void run() {
        float sxScreen = (Float) params.get("sx");
        float syScreen = (Float) params.get("sy");
        float exScreen = (Float) params.get("ex");
        float eyScreen = (Float) params.get("ey");

        // A zero-length arrow, or a start point outside the drawn image, means no edit;
        // SlimFailRunnable then only closes the dialog.
        boolean imageHit = sxScreen != exScreen || syScreen != eyScreen;
        imageHit = imageHit && view.imageRect.contains((int) sxScreen, (int) syScreen);
        if (imageHit) {
            // With imageRect.top 690, scale 0.54 and zoom 1, a screen y of 960 maps to (960 - 690)
            // / 0.54 = 500.
            float sx = (sxScreen - view.imageRect.left) / view.scale / view.zoom;
            float sy = (syScreen - view.imageRect.top) / view.scale / view.zoom;
            float ex = (exScreen - view.imageRect.left) / view.scale / view.zoom;
            float ey = (eyScreen - view.imageRect.top) / view.scale / view.zoom;
            // The radius arrives in params as an Integer.
            int radius = (int) (((int) params.get("radius")) / view.scale / view.zoom);
            Bitmap resultOrOriginal = view.resultBitmap == null ? view.originalBitmap : view.resultBitmap;

            Mat imgMat = MatBitmaps.toMat(resultOrOriginal);
            Mat dstMat = new Mat();
            view.jni.slimming(imgMat.nativeObj, dstMat.nativeObj, (int) sx, (int) sy, (int) ex, (int) ey, radius);
            Bitmap result = MatBitmaps.toBitmap(dstMat);
            dstMat.release();
            imgMat.release();
            view.resultBitmap = result;
            // Saved as a pair so undo can restore the bitmap and the native landmarks together.
            view.session.saveStep(view.resultBitmap, null, null);
            view.session.saveLandmarks(view.jni.getFeatureTmp());
            ((Activity) view.getContext()).runOnUiThread(new SlimDoneRunnable(this));
        } else {
            ((Activity) view.getContext()).runOnUiThread(new SlimFailRunnable(this));
        }
    }
}
