/*
 * Forwards each click on the view it is attached to straight to Main.handleActionButton, using the
 * Main given at construction.
 */
package com.torrodor.integration;

import android.view.View;

/**
 * 點擊後交由 Main 處理動作按鈕。
 */
final class ActionClickListener implements View.OnClickListener {
    private final Main main;

    ActionClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        main.handleActionButton();
    }
}
