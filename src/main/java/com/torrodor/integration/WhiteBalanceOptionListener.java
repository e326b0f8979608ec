/*
 * Option handler that saves the chosen value as the face countdown seconds, logs it to analytics
 * with the bound session, and returns false so the list marks the item selected.
 */
package com.torrodor.integration;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;
import com.torrodor.app.AnalyticsTracker;

final class WhiteBalanceOptionListener implements OptionSelectListener {
    final SettingDetail settingDetail;

    WhiteBalanceOptionListener(final SettingDetail settingDetail) {
        this.settingDetail = settingDetail;
    }

    @Override
    public final boolean onOptionSelected(final int n) {
        PrefsStore.setCountDownSecFace(this.settingDetail, n);
        AnalyticsTracker.getInstance().trackFaceCountdown(BleSessionHolder.getInstance().bindPrimary(this.settingDetail), n);
        return false;
    }
}
