/*
 * Handles a tap on the tag list: in mode 0 the tapped tag is selected, and in any other mode it
 * opens the edit dialog.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.book.object.BookExtraInfo;

final class BookTagItemClickListener implements AdapterView.OnItemClickListener {

    final BookTagActivity activity;

    BookTagItemClickListener(BookTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookExtraInfo tagItem = activity.tagList.get(position);
        if (activity.mode == 0) {
            activity.onTagSelected(tagItem);
        } else {
            // Tags with a negative rank are skipped, so they cannot be edited from the list.
            if (tagItem.getRank() >= 0) {
                activity.showTagEditDialog(tagItem);
            }
        }
    }
}
