/*
 * Applies a finished curl flip on the UI thread: it calls showCorner when the new page is 0,
 * updates BookView to the page, then informs the optional page listener.
 */
package com.galnovio.wonderfie.view.bookview;

final class PageChangeRunnable implements Runnable {
    final CurlPageListener owner;
    final int page;

    PageChangeRunnable(CurlPageListener owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public final void run() {
        if(this.page == 0) {
            owner.bookView.showCorner();
        }
        
        owner.bookView.showPage(this.page);
        
        if (owner.bookView.pageChangeListener != null) {
            owner.bookView.pageChangeListener.onPageChanged(this.page);
        }
    }
}
