/*
 * Action mode callback for the tag screen that adds no menu items and handles no clicks; it only
 * tells the activity when the mode ends.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class BookTagActionModeCallback implements ActionMode.Callback {

    final BookTagActivity activity;

    BookTagActionModeCallback(BookTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the mode start even with an empty menu.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        activity.onActionModeDestroyed();
    }
}
