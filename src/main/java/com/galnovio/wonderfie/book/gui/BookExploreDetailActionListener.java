/*
 * Action callback that asks the activity to show its login prompt when the dialog action is
 * clicked.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.dialog.ActionCallback;

final class BookExploreDetailActionListener implements ActionCallback {
    final BookExploreDetailActivity activity;

    BookExploreDetailActionListener(BookExploreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClicked() {
        activity.showLoginPrompt();
    }
}
