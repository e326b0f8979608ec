/*
 * Scrolls the selection strip horizontally by the full width of its container, which brings the
 * last added thumbnail into view; the vertical offset stays 0.
 */
package com.galnovio.wonderfie.book.gui;

final class ScrollToEndRunnable implements Runnable {

	final FreeCombMagSelectImageActivity activity;

	ScrollToEndRunnable(FreeCombMagSelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// scroll to end
		this.activity.scrollView.scrollTo(this.activity.selectedContainer.getWidth(), 0);
	}
}
