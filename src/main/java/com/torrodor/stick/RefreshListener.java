/*
 * Called as a settings panel hides or shows, and both paths re-enable main's controls.
 */
package com.torrodor.stick;

import com.torrodor.camerasettings.PanelCallback;

/**
 * Refresh listener for panel changes.
 */
final class RefreshListener implements PanelCallback {
    final Main main;

    RefreshListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onHide() {
        main.enableControls();
    }

    @Override // Clears and redraws the face overlay views
    public final void onShow() {
        // Each overlay is null-checked on its own, and postInvalidate lets the redraw be requested
        // from any thread.
        if (main.faceView != null) {
            main.faceView.reset();
            main.faceView.postInvalidate();
        }
        if (main.faceSurface != null) {
            main.faceSurface.reset();
            main.faceSurface.postInvalidate();
        }
        main.enableControls();
    }
}
