/*
 * Option handler that saves the chosen value as the remote countdown seconds and logs it to
 * analytics; returning false lets the list mark the item selected.
 */
package com.torrodor.integration;

import com.torrodor.application.BleSessionHolder;
import com.torrodor.lib.PrefsStore;
import com.torrodor.app.AnalyticsTracker;

final class IsoOptionListener implements OptionSelectListener {
    final SettingDetail settingDetail;

    IsoOptionListener(final SettingDetail settingDetail) {
        this.settingDetail = settingDetail;
    }

    @Override
    public final boolean onOptionSelected(final int n) {
        PrefsStore.setCountDownSecRemote(this.settingDetail, n);
        AnalyticsTracker.getInstance().trackRemoteCountdown(BleSessionHolder.getInstance().bindPrimary(this.settingDetail), n);
        return false;
    }
}
