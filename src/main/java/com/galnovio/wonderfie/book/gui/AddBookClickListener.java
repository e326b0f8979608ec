/*
 * Opens the tag screen when the add control is tapped, passing along the currently selected tag
 * sequence.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.View;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.session.BookTagSyncManager;

final class AddBookClickListener implements View.OnClickListener {
    final MyBookFragment fragment;

    AddBookClickListener(MyBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The tap is ignored while the album list exists and is in selection mode, so selecting
        // books never opens the tag screen.
        if (fragment.albumFragment == null || !fragment.albumFragment.isSelectionMode()) {
            Bundle extras = new Bundle();
            // The tag sequence is read from the sync manager at tap time, so it reflects the
            // latest selection.
            extras.putInt("tag_seq", BookTagSyncManager.getSelectedTagSeq());
            ActivityState state = new ActivityState();
            state.setExtras(extras);
            state.setRequestCode(14109);
            fragment.startActivity(state, BookTagActivity.class);
        }
    }
}
