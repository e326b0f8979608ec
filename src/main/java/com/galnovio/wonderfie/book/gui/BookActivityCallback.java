package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.dialog.ActionCallback;

/**
 * Forwards the dialog's confirm click to the activity's showLoginPrompt.
 */
final class BookActivityCallback implements ActionCallback {

    final BookActivity activity;

    BookActivityCallback(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClicked() {
        this.activity.showLoginPrompt();
    }
}
