/*
 * Handles enlarger and acne edits on a background thread: maps the tapped center and radius from
 * screen to image pixels. It runs the native routine chosen by mode on the current result or the
 * original, and stores the output as resultBitmap. It then records a history step with the native
 * landmarks and posts SpotDoneRunnable. Edits stack, since each one starts from the latest result.
 */
package com.galnovio.graphlibray.view.beauty;

import android.app.Activity;
import android.graphics.Bitmap;

import com.galnovio.graphlibray.util.MatBitmaps;

import java.util.Map;

import org.opencv.core.Mat;

final class SpotTask implements Runnable {
    final BeautyView view;
    private final Map params;

    SpotTask(BeautyView view, Map params) {
        this.view = view;
        this.params = params;
    }

    @Override
    public final void run() {
        float cxScreen = (Float) params.get("cx");
        float cyScreen = (Float) params.get("cy");
        // Only the center must lie inside the drawn image; otherwise SpotFailRunnable just closes
        // the dialog.
        boolean imageHit = view.imageRect.contains((int) cxScreen, (int) cyScreen);
        if (imageHit) {
            float cx = (cxScreen - view.imageRect.left) / view.scale / view.zoom;
            float cy = (cyScreen - view.imageRect.top) / view.scale / view.zoom;
            int radius = (int) (((int) params.get("radius")) / view.scale / view.zoom);
            Bitmap resultOrOriginal = view.resultBitmap == null ? view.originalBitmap : view.resultBitmap;
            // Acne edits the converted Mat in place, while enlarger writes into a separate
            // destination Mat.
            if (view.mode == 2014120802) {
                Mat mat = MatBitmaps.toMat(resultOrOriginal);
                view.jni.acne(mat.nativeObj, (int) cx, (int) cy, radius);
                Bitmap result = MatBitmaps.toBitmap(mat);
                mat.release();
                view.resultBitmap = result;
            } else if (view.mode == 2014120800) {
                Mat imgMat = MatBitmaps.toMat(resultOrOriginal);
                Mat dstMat = new Mat();
                view.jni.enlarger(imgMat.nativeObj, dstMat.nativeObj, (int) cx, (int) cy, radius);
                Bitmap result = MatBitmaps.toBitmap(dstMat);
                dstMat.release();
                imgMat.release();
                view.resultBitmap = result;
            }
            // Reached in both modes, so each spot edit becomes one undo step.
            view.session.saveStep(view.resultBitmap, null, null);
            view.session.saveLandmarks(view.jni.getFeatureTmp());
            ((Activity) view.getContext()).runOnUiThread(new SpotDoneRunnable(this));
        } else {
            ((Activity) view.getContext()).runOnUiThread(new SpotFailRunnable(this));
        }
    }
}
