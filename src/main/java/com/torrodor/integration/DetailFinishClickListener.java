package com.torrodor.integration;

import android.view.View;

final class DetailFinishClickListener implements View.OnClickListener {
    final SettingDetail settingDetail;

    DetailFinishClickListener(final SettingDetail settingDetail) {
        this.settingDetail = settingDetail;
    }

    /**
     * Closes the SettingDetail screen on any click.
     */
    @Override
    public final void onClick(final View view) {
        this.settingDetail.finish();
    }
}
