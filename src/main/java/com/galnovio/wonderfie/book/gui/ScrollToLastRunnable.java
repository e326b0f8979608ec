/*
 * Jumps the list fragment's grid without animation to the item at tempDetails' size minus one;
 * FillInPicAddCallback posts it after appending a picture.
 */
package com.galnovio.wonderfie.book.gui;

final class ScrollToLastRunnable implements Runnable {

    final FillInPicAddCallback callback;

    ScrollToLastRunnable(FillInPicAddCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback.fragment.gridView != null) {
            int lastIndex = this.callback.fragment.tempDetails.size() - 1;
            this.callback.fragment.gridView.setSelection(lastIndex);
        }
    }
}
