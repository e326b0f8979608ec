package com.galnovio.wonderfie.view.horizontallist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal list of adapter items, as the editors and pickers use it: a tapped item is selected
 * (drawn over the selector drawable) and reported; the row can be scrolled to an item.
 */
public class HListView extends AbsHListView {
    private Drawable selector;
    private int pendingScrollPosition = -1;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drawable shown behind the selected item. */
    public final void setSelector(int resId) {
        selector = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /** Selects an item and scrolls it into view. */
    public final void setSelection(int position) {
        selectedPosition = position;
        scrollToPosition(position);
        invalidate();
    }

    /** Scrolls so that the item starts at the left edge, as far as the row can scroll. */
    public final void scrollToPosition(int position) {
        if (position < 0 || position >= getChildCount() || isLayoutRequested()) {
            // Not laid out yet: done after the next layout.
            pendingScrollPosition = position;
            return;
        }
        pendingScrollPosition = -1;
        scrollTo(clampScroll(getChildAt(position).getLeft() - getPaddingLeft()), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScrollPosition >= 0 && pendingScrollPosition < getChildCount()) {
            int position = pendingScrollPosition;
            pendingScrollPosition = -1;
            scrollTo(clampScroll(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (selector != null && selectedPosition >= 0 && selectedPosition < getChildCount()) {
            View child = getChildAt(selectedPosition);
            selector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            selector.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
