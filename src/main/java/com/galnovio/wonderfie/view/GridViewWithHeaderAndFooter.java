/*
 * Wraps the caller's adapter in HeaderFooterAdapter, which lays out header rows, then the items
 * padded to whole rows, then footer rows. Every count and position is computed from the live
 * header and footer lists and the current column count. Adding a header or footer swaps in a fresh
 * wrapper, and both item click listeners go through one shared HeaderOffsetItemListener.
 */
package com.galnovio.wonderfie.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with header and footer views above and below its items. Each header and footer fills a
 * whole row (its GridHeaderContainer spans the grid's content width); the rest of that row, and
 * the end of the last item row, are empty cells. Item click listeners get positions counted from
 * the first item (HeaderOffsetItemListener).
 */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * Header and footer wraps in display order; HeaderFooterAdapter reads these lists on every
     * call rather than keeping its own copy.
     */
    private final ArrayList<ChildHolder> headers = new ArrayList<ChildHolder>();
    private final ArrayList<ChildHolder> footers = new ArrayList<ChildHolder>();
    /**
     * The caller's unwrapped adapter. While it is null, adding a header or footer only records it,
     * and the next setAdapter shows it.
     */
    private ListAdapter itemAdapter;
    private HeaderOffsetItemListener itemListener;
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void addHeaderView(View v) {
        headers.add(wrap(v));
        refreshAdapter();
    }

    public final void addFooterView(View v) {
        footers.add(wrap(v));
        refreshAdapter();
    }

    private ChildHolder wrap(View v) {
        GridHeaderContainer container = new GridHeaderContainer(this, getContext());
        container.addView(v);
        ChildHolder holder = new ChildHolder();
        holder.view = v;
        holder.parent = container;
        // Header and footer cells are not items: they take no clicks.
        holder.flagged = false;
        return holder;
    }

    private void refreshAdapter() {
        if (itemAdapter != null) {
            // A new wrapper rather than a notify, so GridView re-reads the count and rebuilds its
            // rows with the added header or footer.
            super.setAdapter(new HeaderFooterAdapter(itemAdapter));
        }
    }

    public final int getHeaderViewCount() {
        return headers.size();
    }

    public final int getColumnCount() {
        return getNumColumns();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        itemAdapter = adapter;
        // A null adapter clears both the grid and itemAdapter, so later header or footer additions
        // stay hidden until another adapter is set.
        super.setAdapter(adapter == null ? null : new HeaderFooterAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
        super.setOnItemClickListener(l == null ? null : getItemListener());
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        onItemLongClickListener = l;
        super.setOnItemLongClickListener(l == null ? null : getItemListener());
    }

    private HeaderOffsetItemListener getItemListener() {
        if (itemListener == null) {
            itemListener = new HeaderOffsetItemListener(this);
        }
        return itemListener;
    }

    /**
     * Positions: header rows, then the items padded to a full row, then footer rows.
     */
    private final class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int columns() {
            // Clamped to at least 1 so the divisions below never divide by zero or by a negative
            // column count.
            return Math.max(1, getNumColumns());
        }

        /**
         * Rounds the item count up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 = 9
         * cells, the last two empty.
         */
        private int paddedItemCount() {
            int count = adapter.getCount();
            int columns = columns();
            return (count + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // Each header and footer takes a whole row: 1 header, 1 footer, 3 columns and 7 items
            // give 2 * 3 + 9 = 15 positions, with 0 to 2 for the header, 3 to 11 for items and
            // padding, and 12 to 14 for the footer.
            return (headers.size() + footers.size()) * columns() + paddedItemCount();
        }

        /** The header or footer whose row holds this position, or null for an item position. */
        private ChildHolder holderAt(int position) {
            int columns = columns();
            int headerCells = headers.size() * columns;
            if (position < headerCells) {
                return headers.get(position / columns);
            }
            int footerStart = headerCells + paddedItemCount();
            if (position >= footerStart) {
                return footers.get((position - footerStart) / columns);
            }
            return null;
        }

        private int itemIndex(int position) {
            return position - headers.size() * columns();
        }

        private boolean isItem(int position) {
            int index = itemIndex(position);
            return index >= 0 && index < adapter.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False makes GridView ask isEnabled per position, which keeps header, footer and
            // padding cells from being clicked or selected.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            ChildHolder holder = holderAt(position);
            if (holder != null) {
                return holder.flagged;
            }
            // Padding cells, such as position 10 in the example above (index 7 of 7 items), fall
            // outside the item range and are disabled.
            return isItem(position) && adapter.isEnabled(itemIndex(position));
        }

        @Override
        public Object getItem(int position) {
            return isItem(position) ? adapter.getItem(itemIndex(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            return isItem(position) ? adapter.getItemId(itemIndex(position)) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Non-item cells use GridView's header/footer view type, which is not recycled, so the
            // filler branch below never receives an item's convertView.
            return isItem(position) ? adapter.getItemViewType(itemIndex(position)) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isItem(position)) {
                return adapter.getView(itemIndex(position), convertView, parent);
            }
            ChildHolder holder = holderAt(position);
            // Header and footer rows start on multiples of the column count.
            if (holder != null && position % columns() == 0) {
                // The same container instance is returned every time for the first cell of that
                // header's or footer's row.
                return holder.parent;
            }
            // Rest of a header/footer row, or the empty end of the last item row.
            View empty = new View(getContext());
            // A fresh invisible filler with no minimum height, so it adds no height of its own to
            // the row.
            empty.setVisibility(View.INVISIBLE);
            empty.setMinimumHeight(0);
            return empty;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged makes GridView
            // recount through this wrapper, whose counts are computed on each call.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
