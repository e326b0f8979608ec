/*
 * Polls mosaic progress every 100 ms while processing is true and posts each value to the UI
 * thread.
 */
package com.torrodor.gui;

import android.util.Log;

final class ProgressThread extends Thread {
    final PanoramaActivity activity;

    ProgressThread(final PanoramaActivity a) {
        this.activity = a;
    }

    @Override
    public final void run() {
        while (this.activity.processing) {
            Log.e("", "");
            try {
                // An interrupt is logged and the loop goes on; only processing ending stops it.
                Thread.sleep(100);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }

            // Checked again after the sleep so no value is read once processing has ended.
            if (this.activity.processing) {
                final int progress = this.activity.mosaic.a(
                        this.activity.pendingFinish);
                // Posts only while the handler exists and the activity is not finishing.
                if ((this.activity.handler != null)
                        && (!this.activity.isFinishing())) {
                    this.activity.handler.post(
                        new ProgressUpdateTask(this, progress));
                }
            }
        }
    }
}
