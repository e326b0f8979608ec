/*
 * Dismiss listener for the key-point popup. It calls resetMoveState unless pointsConfirmed was
 * set, then clears the flag so the next dismiss starts out unconfirmed.
 */
package com.torrodor.integration;

import android.widget.PopupWindow;

/**
 * 關鍵點彈窗的關閉行為監聽器。
 *
 * 若彈窗並非經由確認按鈕（{@link MinPointsClickListener}）關閉，
 * 則取消關鍵點選擇；之後清除確認旗標。
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final Main main;

    PopupDismissListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onDismiss() {
        if (!main.pointsConfirmed) {
            main.resetMoveState();
        }
        main.pointsConfirmed = false;
    }
}
