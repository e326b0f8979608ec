package com.torrodor.camera;

import android.hardware.Camera;

import com.torrodor.lib.PrefsStore;

/**
 * Plays the capture sound (id 1 of the sound player) at the shutter, unless the shutter sound is
 * turned off.
 */
final class ShutterCallbackImpl implements Camera.ShutterCallback {
    final CameraView view;

    ShutterCallbackImpl(CameraView view) {
        this.view = view;
    }

    @Override
    public final void onShutter() {
        if (this.view.saveListener != null && !PrefsStore.getShutterSound(this.view.getContext())) {
            this.view.saveListener.playSound(1);
        }
    }
}
