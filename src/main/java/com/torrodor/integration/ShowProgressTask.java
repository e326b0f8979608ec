package com.torrodor.integration;

import android.app.ProgressDialog;
import com.galnovio.gw.R;

/**
 * 全景拼接進度對話框顯示 Runnable。
 *
 * 在 {@link PanoramaCallbackImpl#onStitchStart} 中投遞至主執行緒，
 * 若頁面未結束則建立並顯示拼接中的對話框。
 */
final class ShowProgressTask implements Runnable {
    private final PanoramaCallbackImpl owner;

    ShowProgressTask(PanoramaCallbackImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.main.isFinishing()) {
            // Stored in progressDialog so PanoramaCallbackImpl can dismiss it. The message joins
            // two strings with no separator. On a finishing activity the field is left unchanged.
            owner.main.progressDialog = ProgressDialog.show(owner.main,
                    owner.main.getString(R.string.Panorama),
                    owner.main.getString(R.string.Stitching) + owner.main.getString(R.string.Please_wait_a_minute));
        }
    }
}
