package com.torrodor.integration;

import android.view.View;

/**
 * Runs on its own thread from showZoomBar: waits until the bar has gone 3 s without being shown
 * again, hides it on the UI thread and frees the slot for the next hide thread.
 */
final class HideZoomBarTask implements Runnable {
    final Main main;

    HideZoomBarTask(Main main) {
        this.main = main;
    }

    @Override
    public final void run() {
        while (System.currentTimeMillis() - main.zoomShowTime < 3000L) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                break;
            }
        }
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (main.zoomSeekBar != null) {
                    main.zoomSeekBar.setVisibility(View.GONE);
                }
            }
        });
        Main.clearZoomHideThread(main);
    }
}
