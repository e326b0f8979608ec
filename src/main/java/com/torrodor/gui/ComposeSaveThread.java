/*
 * Builds the final mosaic off the UI thread, saves it and reports through handler codes: 4 when
 * there is no result, 3 when it is invalid, 6 after saving.
 */
package com.torrodor.gui;

import android.util.Log;

final class ComposeSaveThread extends Thread {
    final PanoramaActivity activity;

    ComposeSaveThread(PanoramaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The flag stays true only while buildResult runs; finally resets it even if the build
        // throws.
        this.activity.stopRequested = true;
        ComposeResult result;
        try {
            result = this.activity.buildResult(true);
        } finally {
            this.activity.stopRequested = false;
        }
        if (result == null) {
            this.activity.handler.sendEmptyMessage(4);
        } else if (!result.valid) {
            Log.i("jdoe", "合成失败");
            this.activity.handler.sendEmptyMessage(3);
        } else {
            // The save rotation is the sum of both orientations taken modulo 360; 270 + 90 gives
            // 0.
            int i = (this.activity.startOrientation + this.activity.cameraOrientation) % 360;
            this.activity.saveMosaic(result.data,
                result.width, result.height, i);
            this.activity.handler.sendEmptyMessage(6);
        }
    }
}
