package com.galnovio.wonderfie.book.gui;


/**
 * Passes each new page number from the book view to the activity through onPageSelected.
 */
final class PageChangeListener implements com.galnovio.wonderfie.view.bookview.PageChangeListener {

    final BookActivity activity;

    PageChangeListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageChanged(int page) {
        BookActivity.onPageSelected(this.activity, page);
    }
}
