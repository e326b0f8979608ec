/*
 * Supplies the action bar panel shown while the photo list is in selection mode. setup adds a
 * select-all item with id 100 and a delete item with id 101, and onSelect maps each id to work on
 * the fragment reached through the callback's picker. refresh clears the adapter's selection.
 */
package com.galnovio.wonderfie.photo.gui;

import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.gui.ActionBarItem;
import com.galnovio.wonderfie.gui.OptionPanel;

final class ActionBarCallback extends OptionPanel {
    final ThumbnailCallback callback;

    ActionBarCallback(ThumbnailCallback callback)
    {
        super(callback.picker);
        this.callback = callback;
    }

    @Override
    public final void setup()
    {
        this.addItem(new ActionBarItem(100, this.callback.picker.getString(R.string.wf_basic_select_all), 0));
        this.addItem(new ActionBarItem(101, this.callback.picker.getString(R.string.wf_basic_delete), 0));
    }

    @Override
    public final void onSelect(int itemId)
    {
        if (itemId == 100) {
            this.callback.picker.showMessageRes(R.string.ga_select_all);
            this.callback.picker.photoAdapter.selectAll();
            // The title is updated after selectAll so that it reflects the new selection.
            this.callback.picker.updateSelectedTitle();
        } else if (itemId == 101) {
            this.callback.picker.showMessageRes(R.string.ga_delete);
            // Deletion is not done here; the fragment is asked to confirm it first.
            this.callback.picker.confirmDeleteSelected();
        }
    }

    @Override
    public final void refresh()
    {
        this.callback.picker.photoAdapter.clearSelection();
    }
}
