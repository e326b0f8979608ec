/*
 * Updates a page-download progress label from messages whose arg1 is the number of pages done.
 * When the network is down, it shows a network error instead of the count.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.R;

final class DownloadProgressCallback implements MessageCallback {

    final BookActivity activity;
    final TextView progressText;
    final LinearLayout progressLayout;

    DownloadProgressCallback(final BookActivity activity, final TextView progressText,
            final LinearLayout progressLayout) {
        this.activity = activity;
        this.progressText = progressText;
        this.progressLayout = progressLayout;
    }

    @Override
    public final void deliver(final Message message) {
        if (!activity.isFinishing()) {
            // Network status is checked on every message, so a message that arrives offline never
            // hides the layout, even if arg1 has reached the total.
            boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable();
            if (!isNetworkAvailable) {
                progressText.setText(R.string.wf_basic_network_error);
            } else {
                int progress = message.arg1;
                progressText.setText(activity.getString(R.string.wf_book_shelf_download_progress, progress,
                        activity.pageList.length()));

                // Completion needs arg1 to equal pageList.length() exactly. With 20 pages, arg1 20
                // hides the layout, reloads the account and stops the download, while 19 only
                // updates the label.
                if (progress == activity.pageList.length()) {
                    progressLayout.setVisibility(View.GONE);
                    activity.loadAccount();
                    activity.stopPageDownload();
                }
            }
        }
    }

}
