/*
 * Gives the flip view the same edge handling as CurlStateListener: it forwards to
 * BookView.showEdgeToast only while the activity exists and is not finishing.
 */
package com.galnovio.wonderfie.view.bookview;

import com.galnovio.wonderfie.view.filpview.OnFlipStateListener;

final class FlipStateListener implements OnFlipStateListener {
    final BookView bookView;
    
    FlipStateListener(BookView bookView) {
        this.bookView = bookView;
    }
    
    @Override
    public final void onFlipEdgeReached(boolean isNext) {
        if (bookView.activity != null && !bookView.activity.isFinishing()) {
            BookView.showEdgeToast(bookView, isNext);
        }
    }
}
