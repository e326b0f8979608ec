/*
 * Records on the shared CameraView the time each autofocus attempt finished and its outcome,
 * overwriting the values of the previous attempt.
 */
package com.galnovio.graphlibray.view;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {
  final CameraView view;

  AutoFocusListener(CameraView view) {
    this.view = view;
  }

  @Override
  public final void onAutoFocus(boolean success, Camera camera) {
    view.lastFocusTime = System.currentTimeMillis();
    // 1: focus succeeded, 2: focus failed
    if (success) {
      view.focusState = 1;
    } else {
      view.focusState = 2;
    }
  }
}
