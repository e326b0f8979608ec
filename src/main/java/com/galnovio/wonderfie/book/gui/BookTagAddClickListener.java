/*
 * Opens the tag edit dialog with no tag; a null tag is the case BookTagSaveCallback handles as
 * adding a new tag.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

final class BookTagAddClickListener implements View.OnClickListener {

    final BookTagActivity activity;

    BookTagAddClickListener(BookTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showTagEditDialog(null);
    }
}
