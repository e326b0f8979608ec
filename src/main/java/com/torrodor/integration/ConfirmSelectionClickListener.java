/*
 * Confirm button of the speed popup. It marks speedConfirmed, starts Main.playMovePath with
 * movePoints and the speed and duration selected in the two adapters, then dismisses
 * timeLapsePopup.
 */
package com.torrodor.integration;

import android.view.View;

import com.torrodor.adapter.DurationListAdapter;
import com.torrodor.adapter.SpeedListAdapter;

/**
 * 速度彈窗的確認按鈕監聽器。
 *
 * 以關鍵點清單及選取的速度與時長繼續處理，然後關閉彈窗。
 */
final class ConfirmSelectionClickListener implements View.OnClickListener {
    private final Main main;
    private final SpeedListAdapter adapter;
    private final DurationListAdapter secondAdapter;

    ConfirmSelectionClickListener(Main main, SpeedListAdapter adapter, DurationListAdapter secondAdapter) {
        this.main = main;
        this.adapter = adapter;
        this.secondAdapter = secondAdapter;
    }

    @Override
    public final void onClick(View view) {
        // Set before dismiss(), so PopupHideListener sees a confirmed close and skips
        // resetMoveState.
        main.speedConfirmed = true;
        // The live movePoints list is handed over together with the chosen speed and duration.
        Main.playMovePath(main, main.movePoints, adapter.getSelectedSpeed(), secondAdapter.getSelectedDuration());
        main.timeLapsePopup.dismiss();
    }
}
