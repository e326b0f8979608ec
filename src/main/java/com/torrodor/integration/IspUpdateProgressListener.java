/*
 * Shows firmware update progress on Main: onStart opens a horizontal progress dialog sized to max,
 * onProgress adds to it, and onComplete or onError close it and show a result alert. At most one
 * dialog is held at a time.
 */
package com.torrodor.integration;

import android.app.ProgressDialog;

import com.torrodor.ble.FirmwareUpdateListener;
import com.galnovio.gw.R;

final class IspUpdateProgressListener implements FirmwareUpdateListener {
    /**
     * Null until the first onStart; each later onStart closes the old dialog before replacing it.
     */
    private ProgressDialog progressDialog;
    final Main main;

    IspUpdateProgressListener(final Main main) {
        this.main = main;
    }

    private void dismissProgress() {
        // Dismissing is skipped when the activity is finishing, no dialog exists yet, or the
        // dialog is already hidden.
        if (this.main.isFinishing() || this.progressDialog == null || !this.progressDialog.isShowing()) {
            return;
        }
        this.progressDialog.dismiss();
    }

    @Override
    public final void onError() {
        this.dismissProgress();
        Main.showAlert(this.main, this.main.getString(R.string.ispErrorTitle), this.main.getString(R.string.ispErrorMsg));
    }

    @Override
    public final void onStart(final int max) {
        // A dialog from an earlier start that is still showing is closed before the field is
        // replaced.
        this.dismissProgress();
        (this.progressDialog = new ProgressDialog(this.main)).setTitle(this.main.getString(R.string.ispDockTitleBarDialog));
        this.progressDialog.setMessage(this.main.getString(R.string.ispMsgBarDialog));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setProgress(0);
        this.progressDialog.setMax(max);
        // Not cancelable, so the user cannot close the dialog with Back while the update runs.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    public final void onComplete() {
        this.dismissProgress();
        Main.showAlert(this.main, this.main.getString(R.string.ispAlertTitle), this.main.getString(R.string.ispUpdateSuccess));
    }

    @Override
    public final void onProgress(final int n) {
        // Progress reported before onStart is dropped because no dialog exists yet.
        if (this.progressDialog != null) {
            // n is added to the current value rather than set as a position; for example, with max
            // 100, three calls of 10 show 30.
            this.progressDialog.incrementProgressBy(n);
        }
    }
}
