/*
 * Smoothly scrolls the list fragment's grid to the position captured at construction, or does
 * nothing if the grid has not been created yet.
 */
package com.galnovio.wonderfie.book.gui;

final class ScrollToPositionRunnable implements Runnable {

    final FreeCombMagListFragment fragment;
    final int position;

    ScrollToPositionRunnable(FreeCombMagListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        if (this.fragment.gridView != null) {
            this.fragment.gridView.smoothScrollToPosition(this.position);
        }
    }
}
