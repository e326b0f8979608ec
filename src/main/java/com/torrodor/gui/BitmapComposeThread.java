/*
 * Runs buildResult(false) off the UI thread and reports to the activity's handler. Message 1
 * carries the decoded Bitmap, and message 3 is sent when there is no result or it is invalid.
 */
package com.torrodor.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

final class BitmapComposeThread extends Thread {
    final PanoramaActivity activity;

    BitmapComposeThread(PanoramaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ComposeResult result = this.activity.buildResult(false);
        if ((result != null) && (result.valid)) {
            Log.i("jdoe", "开始合成");
            Bitmap bitmap = BitmapFactory.decodeByteArray(
                    result.data, 0, result.data.length);
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1, bitmap));
        }
        else {
            Log.i("jdoe", "开始合成失败");
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(3));
        }
    }
}
