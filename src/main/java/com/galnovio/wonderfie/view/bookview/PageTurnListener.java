/*
 * Flip-view counterpart of PageChangeRunnable: it updates BookView to the turned page and tells
 * the optional listener, calling both directly rather than posting to the UI thread.
 */
package com.galnovio.wonderfie.view.bookview;

import com.galnovio.wonderfie.view.filpview.OnPageTurnListener;

final class PageTurnListener implements OnPageTurnListener {
    final BookView bookView;
    
    PageTurnListener(BookView bookView) {
        this.bookView = bookView;
    }
    
    @Override
    public final void onPageTurned(int position) {
        bookView.showPage(position);
        if (bookView.pageChangeListener != null) {
            bookView.pageChangeListener.onPageChanged(position);
        }
    }
}
