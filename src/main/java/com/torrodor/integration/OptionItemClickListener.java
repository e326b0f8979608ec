/*
 * Connects a SettingDetail option list to an OptionSelectListener: a click on an enabled item
 * passes its value to the selector, and the adapter marks the item selected unless the selector
 * rejects it.
 */
package com.torrodor.integration;

import android.view.View;
import android.widget.AdapterView;

import com.torrodor.adapter.CheckListAdapter;
import com.torrodor.camerasettings.OptionItem;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final SettingDetail settingDetail;
    final OptionSelectListener selector;
    final CheckListAdapter adapter;

    OptionItemClickListener(final SettingDetail settingDetail, final OptionSelectListener selector, final CheckListAdapter adapter) {
        this.settingDetail = settingDetail;
        this.selector = selector;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // The item is read from the AdapterView's own adapter at the clicked position, and the
        // cast requires the list to hold OptionItem objects.
        final OptionItem optionItem = (OptionItem)adapterView.getAdapter().getItem(n);
        // Disabled items do nothing. A null selector accepts every enabled item, while a selector
        // that returns true keeps the old selection.
        if (optionItem.isEnabled() && (this.selector == null || !this.selector.onOptionSelected(optionItem.getValue()))) {
            this.adapter.setSelected(optionItem.getValue());
            // notifyDataSetChanged redraws the rows so the new selection shows.
            this.adapter.notifyDataSetChanged();
        }
    }
}
