package com.torrodor.camera.capture;

import android.hardware.Camera;
import android.os.Message;

/**
 * Selects photo or video mode depending on the camera facing and the cycle count,
 * then sends message 3 to the owner.
 */
final class ModeSwitchTask implements Runnable {

    final ControlHandler owner;

    ModeSwitchTask(ControlHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Front and back cameras use opposite parity rules: an even cycleCount selects video on
        // the front camera but photo on the back camera.
        if (owner.cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (owner.cycleCount % 2 == 0) {
                owner.remote.getModeSwitch().selectVideo();
            } else {
                owner.remote.getModeSwitch().selectPhoto();
            }
        } else {
            if (owner.cycleCount % 2 == 0) {
                owner.remote.getModeSwitch().selectPhoto();
            } else {
                owner.remote.getModeSwitch().selectVideo();
            }
        }

        // Message 3 is sent after the mode switch in every branch.
        Message msg = owner.obtainMessage(3);
        owner.sendMessage(msg);
    }
}
