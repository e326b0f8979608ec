/*
 * Runs after books have been added to a tag. It ends selection, shows a toast naming the tag,
 * makes that tag the selected one and redraws the fragment.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.widget.Toast;

import com.galnovio.wonderfie.book.session.BookTagSyncManager;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.R;

/**
 * Select the target tag operation callback
 */
final class AddBooksToTagCallback implements MessageCallback {
    final MyBookFragment fragment;

    AddBooksToTagCallback(MyBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Message msg) {
        fragment.hideSelectionBar();
        // The toast reads fragment.tagName when the message arrives, so it names whatever tag the
        // fragment holds at that moment.
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.wf_book_tag_addbook_finish, fragment.tagName), Toast.LENGTH_SHORT).show();
        // Switch to the target catalog
        BookTagSyncManager.setSelectedTagSeq(fragment.tagSeq);
        // The redraw runs after the selected tag is changed, so anything it reads sees the target
        // tag.
        fragment.refreshView();
    }
}
