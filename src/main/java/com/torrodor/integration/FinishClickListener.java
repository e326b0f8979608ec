/*
 * Closes the Setting screen it was built with by calling finish on each click.
 */
package com.torrodor.integration;

import android.view.View;

/**
 * 設定頁面按鈕監聽器。
 *
 * 點擊後關閉設定頁面（透過 {@link Setting#finish()}）。
 */
final class FinishClickListener implements View.OnClickListener {
    private final Setting settings;

    FinishClickListener(Setting settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        settings.finish();
    }
}
