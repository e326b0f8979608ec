/*
 * Click handler that finishes the SettingDetail activity, whichever view was clicked.
 */
package com.torrodor.integration;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {
    final SettingDetail settingDetail;

    FinishClickListener2(final SettingDetail settingDetail) {
        this.settingDetail = settingDetail;
    }

    @Override
    public final void onClick(final View view) {
        this.settingDetail.finish();
    }
}
