package com.galnovio.wonderfie.book.gui;

import android.view.View;

import com.galnovio.wonderfie.book.session.DownloadNotificationManager;
import com.galnovio.wonderfie.dialog.ActionCallback;

/**
 * Dialog action that readies the bottom panel and progress bar, then either starts an upload or
 * calls onUploadSuccess, depending on whether the repository already marks the book synced.
 */
final class BookOpenCallback implements ActionCallback {

    final DownloadMessageTask wrapper;

    BookOpenCallback(DownloadMessageTask wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClicked() {
        // animateBottomPanel runs only while the panel is GONE.
        if (wrapper.handler.activity.bottomPanel.getVisibility() == View.GONE) {
            wrapper.handler.activity.animateBottomPanel();
        }
        // progressBar may be null, so it is reset only when present.
        if (wrapper.handler.activity.progressBar != null) {
            wrapper.handler.activity.progressBar.setProgress(0);
        }
        // The lookup is by the book's seq in the repository, not by this book instance.
        if (!wrapper.handler.activity.bookRepository.isSynced(wrapper.handler.activity.book.getSeq())) {
            wrapper.handler.activity.showProgress();
            DownloadNotificationManager.getInstance().uploadBook(wrapper.handler.activity.book, wrapper.handler.activity.createSyncListener());
        } else {
            BookActivity.onUploadSuccess(wrapper.handler.activity);
        }
    }
}
