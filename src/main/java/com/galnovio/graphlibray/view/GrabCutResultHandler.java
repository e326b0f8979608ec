/*
 * UI-thread follow-up to GrabCutTask. When the cut produced no mask, it puts back the bitmap the
 * task was given as the mask and may show a hint. In every case it redraws the view and hides the
 * progress indicator.
 */
package com.galnovio.graphlibray.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.wonderfie.WFApp;

final class GrabCutResultHandler implements Runnable {
  final GrabCutTask task;
  private final Bitmap bitmap;
  private final Bitmap fallback;

  GrabCutResultHandler(GrabCutTask task, Bitmap bitmap, Bitmap fallback) {
      this.task = task;
      this.bitmap = bitmap;
      this.fallback = fallback;
  }

  @Override
  public final void run() {
      task.view.onCutFinished();
      // A null bitmap means the cut failed. GrabCutTask recycles its input only on success, so
      // fallback is still usable here and replaces the stroked mask, which is recycled.
      if (bitmap == null) {
          String textToShow = "";
          // Mode 0 uses promptText and mode 1 uses hintText; any other mode, or an empty text,
          // shows no toast.
          if (task.view.mode == 0) {
              textToShow = task.view.promptText;
          } else if (task.view.mode == 1) {
              textToShow = task.view.hintText;
          }
          BitmapUtil.recycle(task.view.maskBitmap);
          task.view.maskBitmap = fallback;
          task.view.maskCanvas.setBitmap(task.view.maskBitmap);
          if (!TextUtils.isEmpty(textToShow)) {
              Toast.makeText(task.view.getContext(), textToShow, Toast.LENGTH_SHORT).show();
          }
      }
      task.view.invalidate();
      WFApp.getInstance().dismissProgress();
  }
}
