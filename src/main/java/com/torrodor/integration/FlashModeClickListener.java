package com.torrodor.integration;

import android.view.View;

/**
 * The flash drop-down menu: auto, on or off becomes flashMode (1, 2, 3), is shown on the button,
 * set on the camera and saved; the menu then closes.
 */
final class FlashModeClickListener implements View.OnClickListener {
    final Main main;
    final View autoView;
    final View onView;
    final View offView;

    FlashModeClickListener(Main main, View autoView, View onView, View offView) {
        this.main = main;
        this.autoView = autoView;
        this.onView = onView;
        this.offView = offView;
    }

    @Override
    public final void onClick(View view) {
        if (view == autoView) {
            main.flashMode = 1;
        } else if (view == onView) {
            main.flashMode = 2;
        } else if (view == offView) {
            main.flashMode = 3;
        }
        autoView.setSelected(view == autoView);
        onView.setSelected(view == onView);
        offView.setSelected(view == offView);
        main.updateFlashIcon();
        main.cameraView.setFlashMode(main.flashMode);
        new FlashModeSaveRunnable(main).run();
        main.panelLayout.removeAllViews();
        main.panelLayout.setVisibility(View.GONE);
        main.panelLayout.setTag(null);
        main.flashButton.setSelected(false);
    }
}
