/*
 * Forwards a CurlView edge event to BookView.showEdgeToast, but only while the activity exists and
 * is not finishing.
 */
package com.galnovio.wonderfie.view.bookview;

import com.galnovio.wonderfie.view.curl.OnStateChangeListener;

final class CurlStateListener implements OnStateChangeListener {
    final BookView bookView;
    
    CurlStateListener(BookView bookView) {
        this.bookView = bookView;
    }
    
    @Override
    public final void onEdgeReached(boolean isNext) {
        if (bookView.activity != null && !bookView.activity.isFinishing()) {
            BookView.showEdgeToast(bookView, isNext);
        }
    }
}
