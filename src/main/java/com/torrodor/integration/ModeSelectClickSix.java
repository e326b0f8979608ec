/*
 * Click handler that opens setting detail 6 through Setting.showSettingDetail, whichever view was
 * clicked.
 */
package com.torrodor.integration;

import android.view.View;

final class ModeSelectClickSix implements View.OnClickListener {
    final Setting setting;

    ModeSelectClickSix(final Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(final View view) {
        Setting.showSettingDetail(this.setting, 6);
    }
}
