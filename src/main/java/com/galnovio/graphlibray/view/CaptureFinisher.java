package com.galnovio.graphlibray.view;

final class CaptureFinisher implements Runnable {
  final CameraCountdownTimer timer;

  CaptureFinisher(CameraCountdownTimer timer) {
    this.timer = timer;
  }

  /**
   * Takes the picture when the countdown ends. If the camera refuses, the order is: release the
   * camera, show refresh, report onError, then restart the preview.
   */
  @Override  public final void run() {
		CameraView view = timer.starter.view;
		try {
			view.camera.takePicture(view, null, view);
		} catch (RuntimeException e) {
			e.printStackTrace();
			timer.starter.view.releaseCamera();
			timer.starter.view.showRefreshButton();
			if (timer.starter.view.callback != null) {
				timer.starter.view.callback.onError();
			}
			timer.starter.view.startPreview();
		}
	}
}
