package com.torrodor.integration;

import android.view.View;
import com.torrodor.camerasettings.SettingsCallback;
import com.torrodor.lib.PrefsStore;

/**
 * The settings popup's notices: a changed quality or camera restarts the camera with it, a changed
 * exposure is set at once, and the settings entry opens the Setting screen.
 */
final class SettingsChangeListener implements SettingsCallback {
    final Main main;

    SettingsChangeListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onQualityChanged() {
        main.cameraView.restartCamera();
    }

    @Override
    public final void onExposureChanged() {
        main.cameraView.setExposureValue(PrefsStore.getExposureValue(main));
    }

    @Override
    public final void onCameraChanged() {
        main.cameraView.restartCamera();
    }

    @Override
    public final void onSoundChanged() {
        main.settingsButton.setSelected(false);
    }

    @Override
    public final void onSettingsRequested() {
        main.startActivity(com.torrodor.app.SettingIntentFactory.createSettingIntent(main, main.cameraView.buildCameraParams()));
    }
}
