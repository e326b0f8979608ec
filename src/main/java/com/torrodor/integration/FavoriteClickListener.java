/*
 * Calls Main.access$18600 first. It then reports the device manager's dock and the clicked view's
 * selected state to AnalyticsTracker.trackSwitch.
 */
package com.torrodor.integration;

import android.view.View;

import com.torrodor.app.AnalyticsTracker;

/**
 * 切換按鈕點擊監聽器。
 *
 * 交由 Main 處理後，記錄底座與按鈕的選取狀態。
 */
final class FavoriteClickListener implements View.OnClickListener {
    private final Main main;

    FavoriteClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        Main.access$18600(main);
        AnalyticsTracker.getInstance();
        // The selected state is read after Main's handler has run.
        AnalyticsTracker.trackSwitch(main.deviceManager.getDock(), view.isSelected());
    }
}
