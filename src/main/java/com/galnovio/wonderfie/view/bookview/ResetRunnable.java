/*
 * Hides BookView's corner image on the UI thread when a curl flip starts.
 */
package com.galnovio.wonderfie.view.bookview;

final class ResetRunnable implements Runnable {
    final CurlPageListener owner;
    
    ResetRunnable(CurlPageListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        owner.bookView.hideCorner();
    }
}
