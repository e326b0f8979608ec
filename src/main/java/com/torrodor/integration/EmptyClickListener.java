/*
 * Click listener whose onClick does nothing; it only holds the Main passed in.
 */
package com.torrodor.integration;

import android.view.View;

/**
 * 空操作點擊監聽器。
 */
final class EmptyClickListener implements View.OnClickListener {
    private final Main main;

    EmptyClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        // 無動作
    }
}
