/*
 * Applies settings changes to main. Sound changes re-read the shutter-sound preference into the
 * mute button, camera changes pick the face view, and a settings request hides the tracking helper
 * and opens the drag panel.
 */
package com.torrodor.stick;

import com.torrodor.camera.CameraView;
import com.torrodor.camerasettings.SettingsCallback;
import com.torrodor.lib.PrefsStore;
import com.iflytek.facedemo.util.FaceUtil;

final class MainActionListener implements SettingsCallback {
    final Main main;
    @Override // No-op
    public final void onExposureChanged() {
    }

    @Override // No-op
    public final void onQualityChanged() {
    }

    @Override // Update mute button state
    public final void onSoundChanged() {
        main.soundOff = PrefsStore.getShutterSound(main);
        if (main.muteButton != null) {
            // The button is selected when sound is on, the inverse of soundOff.
            main.muteButton.setSelected(!main.soundOff);
        }
    }

    @Override
    public final void onCameraChanged() {
        if (FaceUtil.isEnable && CameraView.isSwFaceTracking(main)) {
            main.showSurfaceFace();
        } else {
            Main.switchToFaceView(main);
        }
    }

    @Override
    public final void onSettingsRequested() {
        main.trackingHelper.hide();
        Main.showDragPanel(main);
    }

    MainActionListener(Main main) {
        this.main = main;
    }
}
