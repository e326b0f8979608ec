package com.torrodor.stick;

import android.view.View;

/**
 * Delegates any click to Setting.startVersionCheck, whatever the view.
 */
final class SettingClickListener implements View.OnClickListener {
    final Setting setting;

    SettingClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view) {
        Setting.startVersionCheck(setting);
    }
}
