/*
 * Background job that runs a full cut: it draws pending strokes into the mask and asks the cutter
 * for a new mask in the view's mode. On success it swaps in the new mask and result, recycles the
 * input bitmap and saves the step. Strokes are cleared either way, and the outcome goes to
 * GrabCutResultHandler on the UI thread.
 */
package com.galnovio.graphlibray.view;

import android.app.Activity;
import android.graphics.Bitmap;

import com.galnovio.graphlibray.util.BitmapUtil;

final class GrabCutTask implements Runnable {
  final GrabCutView view;

  private final Bitmap bitmap;

  GrabCutTask(GrabCutView view, Bitmap bitmap) {
    this.view = view;
    this.bitmap = bitmap;
  }

  @Override public final void run() {
    view.secondaryStroke.draw(view.maskCanvas);
    final Bitmap tmp =
        view.grabCutter.grabCut(view.maskBitmap, view.mode);
    Bitmap resultBitmap = view.grabCutter.createResult(tmp);
    // On a null mask nothing is swapped or recycled, so bitmap survives as the handler's fallback.
    if (tmp != null) {
      view.maskBitmap = tmp;
      view.maskCanvas.setBitmap(tmp);
      BitmapUtil.recycle(bitmap);
      BitmapUtil.recycle(view.resultBitmap);
      view.resultBitmap = resultBitmap;
      if(view.session != null){
              view.session.saveStep(view.maskBitmap, view.grabCutter.getMask(), view.resultBitmap);
      }
    }
    view.clearStrokes();
    ((Activity)view.getContext()).runOnUiThread(new GrabCutResultHandler(this, tmp, bitmap));
  }
}
