/*
 * Runs when the delete confirmation is accepted, passing the tag, its list position and the
 * checkbox state to deleteTagWithBooks.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.CheckBox;

import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfie.dialog.ActionCallback;

final class BookTagDeleteConfirmCallback implements ActionCallback {

    final BookTagActivity activity;
    final BookExtraInfo tag;
    final int position;
    final CheckBox checkBox;

    BookTagDeleteConfirmCallback(BookTagActivity activity, BookExtraInfo tag, int position, CheckBox checkBox) {
        this.activity = activity;
        this.tag = tag;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onClicked() {
        // The checkbox is read at click time rather than when the dialog was built, so the user's
        // final check state is what gets passed.
        activity.deleteTagWithBooks(tag, position, checkBox.isChecked());
    }
}
