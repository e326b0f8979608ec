/*
 * Handles the first and last page buttons by jumping with BookView.goToPage, skipping the jump
 * when already there. The last index is pages.length() - 1, so 10 pages give index 9.
 */
package com.galnovio.wonderfie.view.bookview;

import android.view.View;

final class PageNavClickListener implements View.OnClickListener {
    final BookView bookView;
    
    PageNavClickListener(BookView bookView) {
        this.bookView = bookView;
    }
    
    @Override
    public final void onClick(View view) {
        if (view == bookView.firstButton) {
            if (bookView.currentPage != 0) {
                BookView.goToPage(bookView, 0);
            }
        } else if (view == bookView.lastButton) {
            int endIndex = bookView.pages.length() - 1;
            if (bookView.currentPage != endIndex) {
                BookView.goToPage(bookView, endIndex);
            }
        }
    }
}
