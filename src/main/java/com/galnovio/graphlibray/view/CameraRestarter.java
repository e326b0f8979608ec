/*
 * Runnable that restarts the CameraView, so that a restart can be posted to run later.
 */
package com.galnovio.graphlibray.view;

final class CameraRestarter implements Runnable {
  final CameraView view;

  CameraRestarter(CameraView view) {
    this.view = view;
  }

  @Override  public final void run() {
      view.restart();
	}
}
