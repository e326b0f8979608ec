/*
 * Dismiss listener for the speed popup. It calls resetMoveState unless speedConfirmed was set,
 * then clears the flag so the next dismiss starts out unconfirmed.
 */
package com.torrodor.integration;

import android.widget.PopupWindow;

/**
 * 速度彈窗的關閉行為監聽器。
 *
 * 若彈窗並非經由確認按鈕（{@link ConfirmSelectionClickListener}）關閉，
 * 則取消速度選擇；之後清除確認旗標。
 */
final class PopupHideListener implements PopupWindow.OnDismissListener {
    private final Main main;

    PopupHideListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onDismiss() {
        if (!main.speedConfirmed) {
            main.resetMoveState();
        }
        main.speedConfirmed = false;
    }
}
