/*
 * Cancel button of the speed popup: it calls resetMoveState before dismissing timeLapsePopup,
 * without setting speedConfirmed.
 */
package com.torrodor.integration;

import android.view.View;

/**
 * 速度彈窗的取消按鈕監聽器：取消速度選擇並關閉彈窗。
 */
final class HidePopupClickListener implements View.OnClickListener {
    private final Main main;

    HidePopupClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        main.resetMoveState();
        main.timeLapsePopup.dismiss();
    }
}
