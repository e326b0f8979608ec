package com.galnovio.wonderfie.view.horizontallist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view whose children come from an Adapter and whose items can be tapped.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {
    private ItemSelectedCallback itemSelectedCallback;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public final void setItemSelectedCallback(ItemSelectedCallback callback) {
        this.itemSelectedCallback = callback;
    }

    /** Reports a tapped item; false when nobody listens. */
    protected final boolean performItemSelected(int position) {
        if (itemSelectedCallback == null) {
            return false;
        }
        itemSelectedCallback.onItemSelected(this, position);
        return true;
    }
}
