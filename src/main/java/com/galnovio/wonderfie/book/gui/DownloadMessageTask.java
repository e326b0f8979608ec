package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfiebook.R;

final class DownloadMessageTask implements Runnable {

    final DownloadMessageHandler handler;
    final Message message;

    DownloadMessageTask(final DownloadMessageHandler handler, final Message message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        if (!handler.activity.isFinishing()) {
            int progress = message.arg1;
            LoadResult result = (LoadResult) message.obj;

            // A null obj or isFailed() true counts as failure. The dialog offers yes for
            // BookOpenCallback and no for BookResetCallback, and no progress is applied.
            if ((result == null) || result.isFailed()) {
                final ActionDialog dialog = new ActionDialog(handler.activity);
                dialog.setMessage(R.string.wf_book_upload_failed);
                dialog.setSecondaryButton(android.R.string.yes, new BookOpenCallback(this));
                dialog.setPrimaryButton(android.R.string.no, new BookResetCallback(this));
                dialog.show();
                return;
            }

            // Only exactly 100 calls onUploadSuccess.
            if (progress == 100) {
                BookActivity.onUploadSuccess(handler.activity);
            } else {
                // Higher values are capped for the bar, so 120 sets the bar to 100 without calling
                // onUploadSuccess.
                if (progress > 100) {
                    progress = 100;
                }
                if (handler.activity.progressBar != null) {
                    handler.activity.progressBar.setProgress(progress);
                }
            }
        }
    }

}
