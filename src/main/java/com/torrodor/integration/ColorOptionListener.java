/*
 * Option handler for a SettingDetail list that saves the chosen value as picture quality and logs
 * it to analytics.
 */
package com.torrodor.integration;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;
import com.torrodor.app.AnalyticsTracker;

final class ColorOptionListener implements OptionSelectListener {
    final SettingDetail settingDetail;

    ColorOptionListener(final SettingDetail settingDetail) {
        this.settingDetail = settingDetail;
    }

    @Override
    public final boolean onOptionSelected(final int n) {
        // When cameraParams is enabled, the value goes to the front-camera picture quality;
        // otherwise it goes to the general picture quality.
        if (this.settingDetail.cameraParams.isEnabled()) {
            PrefsStore.setPictureQualityFront(this.settingDetail, n);
        }
        else {
            PrefsStore.setPictureQuality(this.settingDetail, n);
        }
        AnalyticsTracker.getInstance().trackPicQuality(BleSessionHolder.getInstance().bindPrimary(this.settingDetail), n);
        // Returning false lets OptionItemClickListener mark the new item as selected.
        return false;
    }
}
