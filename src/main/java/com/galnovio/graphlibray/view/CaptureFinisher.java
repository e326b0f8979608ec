package com.galnovio.graphlibray.view;

final class CaptureFinisher implements Runnable {
  final CameraCountdownTimer timer;

  CaptureFinisher(CameraCountdownTimer timer) {
    this.timer = timer;
  }

  /**
   * Order: release the camera, show refresh, report onError, then restart the preview.
   */
  @Override  public final void run() {
		timer.starter.view.releaseCamera();
		timer.starter.view.showRefreshButton();
		if (timer.starter.view.callback != null) {
			timer.starter.view.callback.onError();
		}
		timer.starter.view.startPreview();
	}
}
