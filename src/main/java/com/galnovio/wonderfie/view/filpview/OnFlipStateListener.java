package com.galnovio.wonderfie.view.filpview;

/**
 * Told when a flip is pushed past either end of the pages: true at the first page, false at the
 * last.
 */
public interface OnFlipStateListener {
    void onFlipEdgeReached(boolean firstPage);
}
