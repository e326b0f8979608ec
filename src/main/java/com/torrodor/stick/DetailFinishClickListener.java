/*
 * Closes the SettingDetail activity on any click, whatever view was tapped.
 */
package com.torrodor.stick;

import android.view.View;

/**
 * Finishes the detail settings activity.
 */
final class DetailFinishClickListener implements View.OnClickListener {
    final SettingDetail detail;

    DetailFinishClickListener(SettingDetail detail) {
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        detail.finish();
    }
}
