package com.torrodor.integration;

import com.torrodor.camerasettings.PanelCallback;

/**
 * 設定面板 show/hide 監聽器。
 *
 * 面板顯示時重新配置預覽並重繪覆蓋層；顯示或隱藏後都通知 Main。
 */
final class ViewChangeListener implements PanelCallback {
    private final Main main;

    ViewChangeListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onShow() {
        // On show, the preview is laid out again before the overlay is reset and redrawn.
        if (main.previewLayout != null) {
            main.previewLayout.relayout();
        }
        if (main.overlayView != null) {
            main.overlayView.reset();
            main.overlayView.postInvalidate();
        }
        // Main is told on both show and hide.
        main.onSettingsPanelChanged();
    }

    @Override
    public final void onHide() {
        main.onSettingsPanelChanged();
    }
}
