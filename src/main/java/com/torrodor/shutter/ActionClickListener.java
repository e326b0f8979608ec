package com.torrodor.shutter;

import android.view.View;

import com.galnovio.gw.R;

// Handle clicks for capture actions
final class ActionClickListener implements View.OnClickListener {
    final Main mainActivity;

    ActionClickListener(final Main activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Dispatches on view id, and a click from any other view is ignored, so one instance can
        // serve several buttons.
        int viewId = v.getId();

        if (viewId == R.id.btn_gallery) {
            Main.access$4200(mainActivity);
        } else if (viewId == R.id.btn_switch_camera) {
            Main.access$4300(mainActivity);
        } else if (viewId == R.id.btn_setting) {
            Main.access$4400(mainActivity);
        }
    }
}
