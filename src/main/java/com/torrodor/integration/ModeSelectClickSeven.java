/*
 * Click handler that opens setting detail 7 through Setting.showSettingDetail, whichever view was
 * clicked.
 */
package com.torrodor.integration;

import android.view.View;

final class ModeSelectClickSeven implements View.OnClickListener {
    final Setting setting;

    ModeSelectClickSeven(final Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(final View view) {
        Setting.showSettingDetail(this.setting, 7);
    }
}
