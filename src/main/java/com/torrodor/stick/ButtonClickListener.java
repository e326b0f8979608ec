package com.torrodor.stick;

import android.view.View;

/**
 * Layout-based button click listener: maps button IDs to face-tracking actions.
 */
final class ButtonClickListener implements View.OnClickListener {
    final Main main;

    ButtonClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        Main.clearFaceOptionSelection(main);
        // The id is captured now; the action runs later through runWhenOrientationReady.
        int id = view.getId();
        Main.runWhenOrientationReady(main, new ButtonActionRunnable(this, id));
    }
}
