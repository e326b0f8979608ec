/*
 * Message callback run after a save that records the book's number with HomeBgStore, closes the
 * shared progress dialog and toasts a saved message.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.cache.HomeBgStore;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.R;

final class BookExploreACDetailSaveHandler implements MessageCallback {
    final BookExploreACDetailActivity activity;

    BookExploreACDetailSaveHandler(BookExploreACDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deliver(Message message) {
        // book must be set before the message arrives, because its number is what gets stored.
        new HomeBgStore().addHomeBgAlbum(activity.book.getNbr());
        WFApp.getInstance().dismissProgress();
        Toast.makeText(activity, R.string.wf_setting_save, Toast.LENGTH_SHORT).show();
    }
}
