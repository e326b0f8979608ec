package com.galnovio.wonderfie.view.filpview;

/**
 * Receives the zero-based index of the page FlipView shows after a turn.
 */
public interface OnPageTurnListener {
    void onPageTurned(int position);
}
