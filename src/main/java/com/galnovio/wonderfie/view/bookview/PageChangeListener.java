/*
 * Receives the index of the page a book view has moved to.
 */
package com.galnovio.wonderfie.view.bookview;

public interface PageChangeListener {
    void onPageChanged(int page);
}
