/*
 * Page change listener that records the current page on the activity and keeps the bottom panel in
 * step with the position in the pages array.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

import org.json.JSONArray;

import com.galnovio.wonderfie.view.bookview.PageChangeListener;

final class BookExploreDetailPageListener implements PageChangeListener {
    final JSONArray pages;
    final BookExploreDetailActivity activity;

    BookExploreDetailPageListener(BookExploreDetailActivity activity, JSONArray pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public final void onPageChanged(int index) {
        this.activity.currentPage = index;
        // Bars are shown on the first and last page and hidden elsewhere
        if (index == 0 || index == this.pages.length() - 1) {
            // With 5 pages, indexes 0 and 4 show the panel and 1 to 3 hide it. The visibility
            // checks keep a toggle from flipping it the wrong way.
            if (this.activity.bottomPanel.getVisibility() == View.GONE) {
                this.activity.toggleBottomPanel();
            }
        } else if (this.activity.bottomPanel.getVisibility() == View.VISIBLE) {
            this.activity.toggleBottomPanel();
        }
    }
}
