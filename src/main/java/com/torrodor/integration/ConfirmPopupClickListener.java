/*
 * Clears pointsConfirmed, dismisses movePopup and then calls resetMoveState. The flag is cleared
 * before dismiss, so a dismiss listener that reads it sees an unconfirmed close.
 */
package com.torrodor.integration;

import android.view.View;

/**
 * 關鍵點彈窗按鈕監聽器：執行 Main 的前置處理、關閉彈窗，再執行後續處理。
 */
final class ConfirmPopupClickListener implements View.OnClickListener {
    private final Main main;

    ConfirmPopupClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        main.pointsConfirmed = false;
        main.movePopup.dismiss();
        main.resetMoveState();
    }
}
