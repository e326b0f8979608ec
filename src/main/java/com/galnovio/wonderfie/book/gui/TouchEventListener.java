package com.galnovio.wonderfie.book.gui;

import android.view.MotionEvent;

import com.galnovio.wonderfie.view.ClickListener;

/**
 * On a click, the bottom panel is toggled only when dispatchTap returns false for that event.
 */
final class TouchEventListener implements ClickListener {

    final BookActivity activity;

    TouchEventListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(MotionEvent event) {
        if (!BookActivity.dispatchTap(this.activity, event)) {
            this.activity.toggleBottomPanel();
        }
    }
}
