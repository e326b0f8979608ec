/*
 * Option handler for a SettingDetail list that saves the chosen value as video quality and logs it
 * to analytics.
 */
package com.torrodor.integration;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;
import com.torrodor.app.AnalyticsTracker;

final class ExposureOptionListener implements OptionSelectListener {
    final SettingDetail settingDetail;

    ExposureOptionListener(final SettingDetail settingDetail) {
        this.settingDetail = settingDetail;
    }

    @Override
    public final boolean onOptionSelected(final int n) {
        // When cameraParams is enabled, the value goes to the front-camera video quality;
        // otherwise it goes to the general video quality.
        if (this.settingDetail.cameraParams.isEnabled()) {
            PrefsStore.setVideoQualityFront(this.settingDetail, n);
        }
        else {
            PrefsStore.setVideoQuality(this.settingDetail, n);
        }
        AnalyticsTracker.getInstance().trackVideoQuality(BleSessionHolder.getInstance().bindPrimary(this.settingDetail), n);
        // Returning false lets OptionItemClickListener mark this item as selected.
        return false;
    }
}
