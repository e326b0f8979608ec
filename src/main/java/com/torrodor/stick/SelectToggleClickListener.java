package com.torrodor.stick;

import android.view.View;

import com.torrodor.app.AnalyticsTracker;

/**
 * Face-selection toggle click handler.
 */
final class SelectToggleClickListener implements View.OnClickListener {
    final Main main;

    SelectToggleClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        Main.toggleTracking(main);
        AnalyticsTracker.getInstance();
        // The selected state is read after toggleTracking has run, not before.
        AnalyticsTracker.trackVideoFaceTracking(main.device, view.isSelected());
    }
}
