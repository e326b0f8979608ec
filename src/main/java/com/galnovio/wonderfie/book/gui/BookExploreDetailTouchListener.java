/*
 * Tap listener for the book view. A tap goes first to the activity's layer handling, and only if
 * that returns false does it toggle the bottom panel.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.MotionEvent;

import com.galnovio.wonderfie.view.ClickListener;

final class BookExploreDetailTouchListener implements ClickListener {
    final BookExploreDetailActivity activity;

    BookExploreDetailTouchListener(BookExploreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(MotionEvent event) {
        if (!this.activity.handleLayerTap(event)) {
            this.activity.toggleBottomPanel();
        }
    }
}
