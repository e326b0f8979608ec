/*
 * Option handler that saves the chosen value as the exposure value and logs it to analytics with
 * the result of BleSessionHolder.bindPrimary; returning false lets the list select the item.
 */
package com.torrodor.integration;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;
import com.torrodor.app.AnalyticsTracker;

final class FocusOptionListener implements OptionSelectListener {
    final SettingDetail settingDetail;

    FocusOptionListener(final SettingDetail settingDetail) {
        this.settingDetail = settingDetail;
    }

    @Override
    public final boolean onOptionSelected(final int n) {
        PrefsStore.setExposureValue(this.settingDetail, n);
        AnalyticsTracker.getInstance().trackExposure(BleSessionHolder.getInstance().bindPrimary(this.settingDetail), n);
        return false;
    }
}
