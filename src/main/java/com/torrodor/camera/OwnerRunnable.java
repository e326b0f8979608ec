/*
 * When run, calls setEnabled(true) on the CameraController's helper.
 */
package com.torrodor.camera;

final class OwnerRunnable implements Runnable {
  final CameraController owner;
  
  OwnerRunnable(CameraController cameraController){
  	owner = cameraController;
  }

  public final void run() {
	owner.helper.setEnabled(true);
  }
}
