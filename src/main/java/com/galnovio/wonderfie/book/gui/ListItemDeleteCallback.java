/*
 * Removes a page from the list grid when the grid asks to delete the item at a position.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.wonderfiebook.R;

import java.util.List;

/**
 * Implementation of the dynamicGridView callback interface
 *
 */
final class ListItemDeleteCallback implements org.askerov.dynamicgrid.m {

    final FreeCombMagListFragment fragment;

    ListItemDeleteCallback(FreeCombMagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int position) {
        final int needRemoveIndex = position;

        if (this.fragment.adapter == null) {
            return;
        }

        int totalCount = this.fragment.adapter.getCount();
        // At least three items must exist before a delete: with 2 the toast is shown and nothing
        // is removed, and with 3 one can go, leaving 2.
        if (totalCount <= 2) {
            Toast.makeText(this.fragment.getActivity(), R.string.wf_book_make_atleast, Toast.LENGTH_SHORT).show();
            return;
        }

        // The delete message is shown before the index is checked, so an out-of-range position
        // still shows it but removes nothing.
        this.fragment.showMessageRes(R.string.ga_delete);

        List<Object> objects = this.fragment.adapter.getItems();
        int size = objects.size();
        // illegal args
        if (needRemoveIndex < 0 || needRemoveIndex >= size) {
            return;
        }

        // remove object
        Object object = objects.get(needRemoveIndex);

        // The item is removed by object once the index check has guarded objects.get.
        this.fragment.adapter.removeItem(object);
        this.fragment.adapter.notifyDataSetChanged();
    }
}
