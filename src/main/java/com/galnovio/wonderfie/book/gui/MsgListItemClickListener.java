/*
 * Opens the book screen for a tapped message row, passing the book number from the summary at that
 * position.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.object.BookSummary;

final class MsgListItemClickListener implements AdapterView.OnItemClickListener {
    final BookMsgListActivity activity;

    MsgListItemClickListener(BookMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes activity.books directly, so that list must line up with the rows
        // shown; a position outside it makes get throw.
        BookSummary summary = activity.books.get(position);
        Bundle extras = new Bundle();
        ActivityState state = new ActivityState();
        state.setExtras(extras);
        extras.putString("album_nbr", summary.getMyBook().getNbr());
        activity.openActivity(state, BookActivity.class);
    }
}
