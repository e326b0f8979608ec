package com.galnovio.wonderfie.book.gui;

import android.view.View;

import com.galnovio.wonderfie.book.session.DownloadNotificationManager;
import com.galnovio.wonderfie.dialog.ActionCallback;

/**
 * Dialog action that readies the bottom panel and progress bar, then either starts an upload or
 * calls access$4700, depending on whether the repository already has the book's type.
 */
final class BookOpenCallback implements ActionCallback {

    final DownloadMessageTask wrapper;

    BookOpenCallback(DownloadMessageTask wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClicked() {
        // animateBottomPanel runs only while the panel is GONE.
        if (wrapper.parent.activity.bottomPanel.getVisibility() == View.GONE) {
            wrapper.parent.activity.animateBottomPanel();
        }
        // progressBar may be null, so it is reset only when present.
        if (wrapper.parent.activity.progressBar != null) {
            wrapper.parent.activity.progressBar.setProgress(0);
        }
        // The lookup is by book type, not by book instance.
        if (!wrapper.parent.activity.bookRepository.hasBook(wrapper.parent.activity.book.getSeq())) {
            wrapper.parent.activity.showProgress();
            DownloadNotificationManager.getInstance().uploadBook(wrapper.parent.activity.book, wrapper.parent.activity.createSyncListener());
        } else {
            BookActivity.access$4700(wrapper.parent.activity);
        }
    }
}
