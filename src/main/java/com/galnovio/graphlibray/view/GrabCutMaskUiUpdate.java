/*
 * UI-thread follow-up to GrabCutMaskTask: marks the cut finished, redraws the view and hides the
 * app-wide progress indicator.
 */
package com.galnovio.graphlibray.view;

import com.galnovio.wonderfie.WFApp;

final class GrabCutMaskUiUpdate implements Runnable {
  final GrabCutMaskTask task;

  GrabCutMaskUiUpdate(GrabCutMaskTask task) {
    this.task = task;
  }

  @Override public final void run() {
    task.view.onCutFinished();
    task.view.invalidate();
    WFApp.getInstance().dismissProgress();
  }
}
