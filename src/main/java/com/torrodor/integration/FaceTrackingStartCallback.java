package com.torrodor.integration;

import android.view.View;
import com.torrodor.camera.CameraModeCallback;

/**
 * A face mode chosen in the menu has started: the menu closes. The mode listener set on the
 * tracker shows the mode and remembers it.
 */
final class FaceTrackingStartCallback implements CameraModeCallback {
    final Main main;

    FaceTrackingStartCallback(Main main) {
        this.main = main;
    }

    @Override
    public final void onManualMode() {
        main.clearFaceTrackingSelection();
    }

    @Override
    public final void onModeCleared(int mode) {
        Main.setFaceTrackingModeSelected(main, mode, false);
    }

    @Override
    public final void onModeSelected(int mode, int resume) {
        main.panelLayout.removeAllViews();
        main.panelLayout.setVisibility(View.GONE);
        main.panelLayout.setTag(null);
    }
}
