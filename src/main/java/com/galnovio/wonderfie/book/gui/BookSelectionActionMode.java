/*
 * Option panel for the fragment's selection mode, with a single select-all item. Choosing it
 * refreshes the album adapter and updates the selection title and action buttons. Refreshing the
 * panel clears the album selection.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.gui.ActionBarItem;
import com.galnovio.wonderfie.gui.OptionPanel;
import com.galnovio.wonderfiebook.R;

/**
 * "Select -size-" of menu bar
 */
final class BookSelectionActionMode extends OptionPanel {
    final MyBookFragment fragment;

    BookSelectionActionMode(MyBookFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public final void setup() {
        // The id 100 given here is the one onSelect matches.
        addItem(new ActionBarItem(100, fragment.getString(R.string.wf_basic_select_all), 0));
    }

    @Override
    public final void onSelect(int itemId) {
        if (itemId == 100) {
            fragment.showMessageRes(R.string.ga_select_all);
            fragment.albumFragment.refreshAdapter();
            fragment.updateSelectionTitle();
            fragment.updateActionButtons();
        }
    }

    @Override
    public final void refresh() {
        if (fragment.albumFragment != null) {
            fragment.albumFragment.clearSelection();
        }
    }
}
