/*
 * Background job that merges the user's latest strokes into the existing mask. The strokes are
 * drawn onto a padded temporary bitmap; the cutter applies and refines them and builds a new
 * result. The result replaces the old one, the step is saved to the history, and the UI update is
 * posted through the view's context, which must be an Activity for that cast.
 */
package com.galnovio.graphlibray.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.galnovio.graphlibray.util.BitmapUtil;

final class GrabCutMaskTask implements Runnable {
  final GrabCutView view;

  GrabCutMaskTask(GrabCutView view) {
    this.view = view;
  }

  @Override
  public final void run() {
    Bitmap tempMaskBitmap = Bitmap.createBitmap(view.maskBitmap.getWidth()+10,
        view.maskBitmap.getHeight()+10, Bitmap.Config.ARGB_8888);
    Canvas maskCanvas = new Canvas(tempMaskBitmap);

    // The temporary bitmap is 10 px larger than the mask and drawn at offset 5, leaving a 5 px
    // border on each side: a 400x300 mask draws into 410x310 at (5,5).
    maskCanvas.translate(5, 5);
    view.secondaryStroke.draw(maskCanvas);
    view.grabCutter.applyMask(view.maskBitmap, tempMaskBitmap);
    view.grabCutter.refine(view.maskBitmap, 2);
    Bitmap resultBitmap = view.grabCutter.createResult(view.maskBitmap);
    BitmapUtil.recycle(tempMaskBitmap);
    view.clearStrokes();
    BitmapUtil.recycle(view.resultBitmap);
    view.resultBitmap = resultBitmap;
    if(view.session!=null){
      view.session.saveStep(view.maskBitmap, view.grabCutter.getMask(), view.resultBitmap);
    }
    ((Activity)view.getContext()).runOnUiThread(new GrabCutMaskUiUpdate(this));
  }
}
