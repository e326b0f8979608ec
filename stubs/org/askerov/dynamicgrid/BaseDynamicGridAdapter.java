// Stand-in for the adapter base of the dynamic grid library (org.askerov.dynamicgrid,
// BaseDynamicGridAdapter), which is not served: keeps its own copy of the items, in the order the
// grid's drags leave them.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final List<Object> items = new ArrayList<Object>();

    protected BaseDynamicGridAdapter(Context context, List<?> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(items.get(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /** The items in their current order (the adapter's own list). */
    public final List<Object> getItems() {
        return items;
    }

    public final void add(Object item) {
        items.add(item);
    }

    public final void removeItem(Object item) {
        items.remove(item);
    }

    /** Replaces all items. */
    public final void set(List<?> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    /** Moves the item at from to to, shifting the ones between; the grid calls it while dragging. */
    public final void reorderItems(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        items.add(to, items.remove(from));
    }
}
