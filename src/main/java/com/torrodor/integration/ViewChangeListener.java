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
        // The face target moved: the face view takes its frame again and redraws.
        if (main.faceView != null) {
            main.faceView.updateFrameRect();
            main.faceView.postInvalidate();
        }
    }

    @Override
    public final void onHide() {
        if (main.faceView != null) {
            main.faceView.updateFrameRect();
        }
    }
}
