/*
 * Opens SettingDetail from the Setting screen with Type 7 in the intent extras and no transition
 * animation.
 */
package com.torrodor.stick;

import android.content.Intent;
import android.view.View;

/**
 * Opens the SettingDetail screen.
 */
final class OpenDetailClickListener implements View.OnClickListener {
    final Setting setting;

    OpenDetailClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(setting, SettingDetail.class);
        // An existing SettingDetail is brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("Type", 7);
        setting.startActivity(intent);
        // Passing 0 and 0 turns off the enter and exit animations.
        setting.overridePendingTransition(0, 0);
    }
}
