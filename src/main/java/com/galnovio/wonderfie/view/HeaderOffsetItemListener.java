/*
 * Turns grid positions into data indexes for the listeners set on GridViewWithHeaderAndFooter,
 * counting each header as a full row of getColumnCount cells. Clicks whose index falls below zero,
 * which are clicks on header cells, are not passed on.
 */
package com.galnovio.wonderfie.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * GridView所拥有的item事件监听器，此监听器给GridViewWithHeaderAndFooter所对应的监听器传递的index值是相对于数据集的。
 */
final class HeaderOffsetItemListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final GridViewWithHeaderAndFooter grid;

    HeaderOffsetItemListener(GridViewWithHeaderAndFooter g) {
        grid = g;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (grid.onItemClickListener != null) {
            // Two headers and three columns give an offset of 6, so position 7 becomes index 1.
            int index = position - grid.getHeaderViewCount() * grid.getColumnCount();
            if (index >= 0) {
                grid.onItemClickListener.onItemClick(parent, view, index, id);
            }
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (grid.onItemLongClickListener != null) {
            int index = position - grid.getHeaderViewCount() * grid.getColumnCount();
            if (index >= 0) {
                grid.onItemLongClickListener.onItemLongClick(parent, view, index, id);
            }
        }
        // True is returned even when no listener is set, so the long click is always consumed.
        return true;
    }
}
