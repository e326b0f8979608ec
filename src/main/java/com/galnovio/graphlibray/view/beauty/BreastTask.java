/*
 * Reshapes on a background thread: reads both handle circles from the view's tool and converts
 * each to image pixels. It then calls the native breast routine on the original bitmap, stores the
 * output as resultBitmap, and posts BreastDoneRunnable to the UI thread. Because it always starts
 * from originalBitmap, a new reshape replaces the previous one, and it records no history step.
 */
package com.galnovio.graphlibray.view.beauty;

import android.app.Activity;
import android.graphics.Bitmap;

import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.graphlibray.util.MatBitmaps;

import java.util.Map;

import org.opencv.core.Mat;

final class BreastTask implements Runnable {
    final BeautyView view;
    private final int shape;

    BreastTask(BeautyView view, int shape) {
        this.view = view;
        this.shape = shape;
    }

    @Override
    public final void run() {
        Map<String, Object> params = view.tool.getParams();
        float bx1Screen = (Float) params.get("bx1");
        float by1Screen = (Float) params.get("by1");
        float r1Screen = (Float) params.get("r1");
        float bx2Screen = (Float) params.get("bx2");
        float by2Screen = (Float) params.get("by2");
        float r2Screen = (Float) params.get("r2");
        float bx1 = bx1Screen, by1 = by1Screen, r1 = 0;
        // A circle is used only if it has a radius and its center lies inside the drawn image. For
        // example, imageRect.left 0, scale 0.5 and screen x 300 give image x 600. Otherwise its
        // radius stays 0.
        if (r1Screen != 0F && view.imageRect.contains((int) bx1Screen, (int) by1Screen)) {
            bx1 = (bx1Screen - view.imageRect.left) / view.scale;
            by1 = (by1Screen - view.imageRect.top) / view.scale;
            r1 = r1Screen / view.scale;
        }
        float bx2 = bx2Screen, by2 = by2Screen, r2 = 0;
        if (r2Screen != 0F && view.imageRect.contains((int) bx2Screen, (int) by2Screen)) {
            bx2 = (bx2Screen - view.imageRect.left) / view.scale;
            by2 = (by2Screen - view.imageRect.top) / view.scale;
            r2 = r2Screen / view.scale;
        }

        // reset
        if (r1 == 0F && r2 == 0F) {
            BitmapUtil.recycle(view.resultBitmap);
            view.resultBitmap = null;
        } else {
            Bitmap src = view.originalBitmap;
            Mat imgMat = MatBitmaps.toMat(src);
            Mat dstMat = new Mat();
            view.jni.breast(imgMat.nativeObj, dstMat.nativeObj, (int) bx1, (int) by1, (int) r1, (int) bx2, (int) by2, (int) r2, shape);
            Bitmap result = MatBitmaps.toBitmap(dstMat);
            dstMat.release();
            imgMat.release();
            view.resultBitmap = result;
        }
        ((Activity) view.getContext()).runOnUiThread(new BreastDoneRunnable(this));
    }
}
