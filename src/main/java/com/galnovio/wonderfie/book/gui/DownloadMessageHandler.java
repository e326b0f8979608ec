/*
 * Receives progress messages and posts each one to the activity's UI thread as a
 * DownloadMessageTask, which handles the failure dialog and the progress bar.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class DownloadMessageHandler implements MessageCallback {

    final BookActivity activity;

    DownloadMessageHandler(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deliver(final Message message) {
        activity.runOnUiThread(new DownloadMessageTask(this, message));
    }

}
