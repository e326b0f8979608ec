/*
 * Posted to the main handler by HideDelayTask after its three-second wait, this hides the zoom
 * seek bar.
 */
package com.torrodor.shutter;

import android.view.View;

// Task to hide zoom manager view
final class HideViewTask implements Runnable {
    final HideDelayTask task;

    HideViewTask(HideDelayTask delayTask) {
        task = delayTask;
    }

    @Override
    public final void run() {
        task.activity.zoomSeekBar.setVisibility(View.GONE);
    }
}
