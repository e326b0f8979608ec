/*
 * Closes the Setting activity on any click, whatever view was tapped.
 */
package com.torrodor.stick;

import android.view.View;

/**
 * Finish the activity.
 */
final class FinishClickListener implements View.OnClickListener {
    final Setting setting;

    FinishClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view) {
        setting.finish();
    }
}
