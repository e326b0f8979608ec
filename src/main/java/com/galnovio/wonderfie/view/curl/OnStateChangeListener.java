package com.galnovio.wonderfie.view.curl;

/**
 * Told when a drag is released at an end of the book: true at the start, false at the end.
 */
public interface OnStateChangeListener {
    void onEdgeReached(boolean atStart);
}
