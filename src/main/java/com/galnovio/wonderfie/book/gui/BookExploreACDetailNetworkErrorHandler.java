/*
 * Message callback for a failed network call that closes the app-wide progress dialog and shows a
 * short network error toast.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.R;

final class BookExploreACDetailNetworkErrorHandler implements MessageCallback {
    final BookExploreACDetailActivity activity;

    BookExploreACDetailNetworkErrorHandler(BookExploreACDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deliver(Message message) {
        // Works on the shared WFApp instance, so it closes whatever progress that instance shows.
        WFApp.getInstance().dismissProgress();
        Toast.makeText(activity, R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
    }
}
