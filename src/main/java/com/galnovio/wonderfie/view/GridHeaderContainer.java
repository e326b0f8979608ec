/*
 * Holds a header or footer view of GridViewWithHeaderAndFooter, sizing it to the grid's content
 * width and shifting it to the grid's left padding.
 */
package com.galnovio.wonderfie.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * GridView的HeaderView及FooterView容器布局，此布局使包含的View与GridView的左内边距对齐，并使之宽度占满GridView的内容宽度；
 */
final class GridHeaderContainer extends FrameLayout {
    final GridViewWithHeaderAndFooter grid;

    public GridHeaderContainer(GridViewWithHeaderAndFooter grid, Context context) {
        super(context);
        this.grid = grid;
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = grid.getPaddingLeft();

        int newLeft = paddingLeft + getPaddingLeft();
        // Shifts by the difference; grid padding 16, own padding 0 and l of 0 move it right by 16.
        if (newLeft != l) {
            offsetLeftAndRight(newLeft - l);
        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Keeps the incoming mode; a grid measured 480 wide with padding 16 on each side gives
        // 448.
        int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, mode), heightMeasureSpec);
    }
}
