/*
 * Removes one selected book from the home-selection strip when its row is clicked. It keeps the
 * container, the selected id list, the book map, the count and the fragment's selection in step.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

final class BookSelectForHomeRemoveClickListener implements View.OnClickListener {

    final BookSelectForHomeActivity activity;
    final View view;
    final int position;

    BookSelectForHomeRemoveClickListener(BookSelectForHomeActivity activity, View view, int position) {
        this.activity = activity;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.container.removeView(view);
        // The cast makes removal go by value; on a List, a bare int would be taken as an index.
        activity.selectedIds.remove((Integer) position);
        activity.bookMap.remove(position);
        activity.updateCount();
        if (null != activity.fragment) {
            activity.fragment.updateSelection(activity.selectedIds);
        }
    }
}
