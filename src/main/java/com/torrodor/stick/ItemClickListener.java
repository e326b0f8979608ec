/*
 * Handles a tap in a checkable option list. Disabled items are ignored and the optional handler
 * may veto; otherwise the adapter marks the item's value as selected and redraws.
 */
package com.torrodor.stick;

import android.view.View;
import android.widget.AdapterView;

import com.torrodor.adapter.CheckListAdapter;
import com.torrodor.camerasettings.OptionItem;

/**
 * Shared item click listener for list selections.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final SettingDetail detail;
    final ItemSelectHandler handler;
    final CheckListAdapter adapter;

    ItemClickListener(SettingDetail detail, ItemSelectHandler handler, CheckListAdapter adapter) {
        this.detail = detail;
        this.handler = handler;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OptionItem item = (OptionItem) parent.getAdapter().getItem(position);
        if (item.isEnabled()) {
            // The handler receives the item's value, not its position, and a true return keeps the
            // old selection. With no handler, the selection always moves.
            boolean skip = handler != null && handler.onItemSelected(item.getValue());
            if (!skip) {
                adapter.setSelected(item.getValue());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
