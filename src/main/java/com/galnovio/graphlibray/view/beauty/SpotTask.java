package com.galnovio.graphlibray.view.beauty;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Map;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Runs off the UI thread. Both outcomes post back to the UI thread, which closes the dialog
 * ResultHandler opened.
 */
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
        // A tap outside the drawn image makes no edit.
        boolean imageHit = view.imageRect.contains((int) cxScreen, (int) cyScreen);
        if (imageHit) {
            // Screen to image pixels: left 40, scale 0.5, zoom 2 and tap x 140 give (140-40)/0.5/2
            // = 100.
            float cx = (cxScreen - view.imageRect.left) / view.scale / view.zoom;
            float cy = (cyScreen - view.imageRect.top) / view.scale / view.zoom;
            int radius = (int) (((int) params.get("radius")) / view.scale / view.zoom);
            // Edits stack on the latest result, not on the original.
            Bitmap resultOrOriginal = view.resultBitmap == null ? view.originalBitmap : view.resultBitmap;
            if (view.mode == 2014120802) {
                Mat mat = new Mat();
                Utils.bitmapToMat(resultOrOriginal, mat);
                view.jni.acne(mat.i(), (int) cx, (int) cy, radius);
                Bitmap result = Bitmap.createBitmap(mat.h(), mat.g(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(mat, result);
                mat.c();
                view.resultBitmap = result;
            } else if (view.mode == 2014120800) {
                Mat imgMat = new Mat();
                Utils.bitmapToMat(resultOrOriginal, imgMat);
                Mat dstMat = new Mat();
                view.jni.enlarger(imgMat.i(), dstMat.i(), (int) cx, (int) cy, radius);
                Bitmap result = Bitmap.createBitmap(dstMat.h(), dstMat.g(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(dstMat, result);
                dstMat.c();
                imgMat.c();
                view.resultBitmap = result;
            }
            // Each edit adds a history step with its landmarks; undo and redo restore both through
            // refreshBitmap.
            view.session.saveStep(view.resultBitmap, null, null);
            view.session.saveLandmarks(view.jni.getFeatureTmp());
            ((Activity) view.getContext()).runOnUiThread(new SpotDoneRunnable(this));
        } else {
            ((Activity) view.getContext()).runOnUiThread(new SpotFailRunnable(this));
        }
    }
}
