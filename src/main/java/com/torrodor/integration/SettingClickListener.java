package com.torrodor.integration;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {
    final Setting setting;

    SettingClickListener(final Setting setting) {
        this.setting = setting;
    }

    /**
     * Hands the click to Setting.startBackgroundTask. The clicked view is not used.
     */
    @Override
    public final void onClick(final View view) {
        Setting.startBackgroundTask(this.setting);
    }
}
