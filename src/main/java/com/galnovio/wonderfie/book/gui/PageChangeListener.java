package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.bookview.OnPageChangeListener;

/**
 * Passes each new page number from the book view to the activity through access$2700.
 */
final class PageChangeListener implements OnPageChangeListener {

    final BookActivity activity;

    PageChangeListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageChanged(int page) {
        BookActivity.access$2700(this.activity, page);
    }
}
