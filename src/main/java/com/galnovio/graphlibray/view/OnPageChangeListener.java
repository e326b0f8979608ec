/*
 * Callbacks asking the listener to move to the previous or the next page.
 */
package com.galnovio.graphlibray.view;

public interface OnPageChangeListener {
	void onPrevious();
	void onNext();
}
