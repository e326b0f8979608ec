/*
 * Dialog action that resets the activity's progress bar, when there is one, and hides the progress
 * display, without starting any upload.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.dialog.ActionCallback;

final class BookResetCallback implements ActionCallback {

    final DownloadMessageTask wrapper;

    BookResetCallback(DownloadMessageTask wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClicked() {
        // progressBar can be null, so it is reset only when present; hideProgress runs either way.
        if (wrapper.handler.activity.progressBar != null) {
            wrapper.handler.activity.progressBar.setProgress(0);
        }
        wrapper.handler.activity.hideProgress();
    }
}
