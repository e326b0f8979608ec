/*
 * Click listener whose onClick does nothing; it only holds the Main passed in.
 */
package com.torrodor.integration;

import android.view.View;

/**
 * 不執行任何動作的點擊監聽器。
 */
final class IgnoreClickListener implements View.OnClickListener {
    private final Main main;

    IgnoreClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        // 不執行任何動作
    }
}
