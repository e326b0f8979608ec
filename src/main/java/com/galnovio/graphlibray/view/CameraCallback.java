/*
 * Callbacks for camera start, the chosen size, captured picture bytes, stop and error.
 */
package com.galnovio.graphlibray.view;

import android.hardware.Camera;

public interface CameraCallback {
  void onStart();

  void onSizeSelected(Camera.Size size);

  void onPictureTaken(byte[] data);

  void onStop();

  void onError();
}
