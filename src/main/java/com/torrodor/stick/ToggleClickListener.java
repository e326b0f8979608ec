package com.torrodor.stick;

import android.view.View;
import android.widget.ImageView;

import com.torrodor.app.AnalyticsTracker;
import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;

/**
 * Video face-tracking switch toggle.
 */
final class ToggleClickListener implements View.OnClickListener {
    final Setting setting;

    ToggleClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == com.galnovio.gw.ViewIds.faceTrackingSwitch) {
            // faceModeEnabled holds the face-tracking choice; it flips first, and the image, stored
            // preference and analytics all use the new value.
            setting.faceModeEnabled = !setting.faceModeEnabled;
            Setting.setSwitchImage(setting.faceModeEnabled, (ImageView) view);
            PrefsStore.setChoiceVideoFaceTracking(setting, setting.faceModeEnabled);
            AnalyticsTracker.getInstance();
            AnalyticsTracker.trackFaceTracking(BleSessionHolder.getInstance().bindPrimary(setting), setting.faceModeEnabled);
        }
    }
}
