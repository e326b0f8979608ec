/*
 * Bridges panorama stitching callbacks to Main's UI. The start callback posts ShowProgressTask,
 * which stores the dialog in progressDialog. The done and finished callbacks dismiss that dialog
 * and post a result runnable to the UI thread.
 */
package com.torrodor.integration;

import android.graphics.Bitmap;

import com.torrodor.panorama.StitchCallback;

/**
 * 全景拼接回呼。
 *
 * 開始時顯示進度對話框；完成後關閉對話框，並在 UI 執行緒處理結果。
 */
final class PanoramaCallbackImpl implements StitchCallback {
    final Main main;

    PanoramaCallbackImpl(Main main) {
        this.main = main;
    }

    @Override
    public final void onStitchStart() {
        main.runOnUiThread(new ShowProgressTask(this));
    }

    @Override
    public final void onStitchDone(Bitmap bitmap) {
        // The dismiss runs on the calling thread, before the result runnable is queued; it is
        // skipped if the activity is finishing or no dialog is showing.
        if (!main.isFinishing() && main.progressDialog != null && main.progressDialog.isShowing()) {
            main.progressDialog.dismiss();
        }
        main.runOnUiThread(new StitchResultRunnable(this, bitmap));
    }

    @Override
    public final void onStitchFinished(boolean stitchOk) {
        if (!main.isFinishing() && main.progressDialog != null && main.progressDialog.isShowing()) {
            main.progressDialog.dismiss();
        }
        if (stitchOk) {
            main.runOnUiThread(new StitchFailureRunnable(this));
        } else {
            main.runOnUiThread(new StitchRetryDialogRunnable(this));
        }
    }
}
