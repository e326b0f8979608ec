/*
 * Limits how children of DragRelativeLayout are dragged by ViewDragHelper, reading each child's
 * tag as DragConstraints. tryCaptureView refuses any child whose tag is not a DragConstraints or
 * has both axes turned off. For a captured child, each clamp keeps the view inside the layout's
 * padded area on an allowed axis and holds it still on a locked one, and the drag ranges report
 * zero for a locked axis. Releases are passed on to the layout's dragListener.
 */
package com.galnovio.wonderfie.view;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * ViewDragHelper的回调，根据View的DragConstraints限制拖拽方向及范围；
 */
final class DragCallback extends ViewDragHelper.Callback {
    /**
     * Supplies the padding and size used by every clamp and range, and the listener told on
     * release.
     */
    final DragRelativeLayout dragLayout;

    DragCallback(DragRelativeLayout l) {
        dragLayout = l;
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        int result;

        Object tag = child.getTag();
        if (tag != null && tag instanceof DragConstraints && !((DragConstraints) tag).horizontalDrag) {
            // ViewDragHelper passes the proposed position, so left minus dx is the current left
            // and the view does not move on this axis.
            result = left - dx;
        } else {
            int lStart = dragLayout.getPaddingLeft();

            // The allowed range runs from the left padding to width - child width - right padding.
            // For example, width 300, child 50 and padding 10 on each side give 10..240.
            int lEnd = dragLayout.getWidth() - child.getWidth() - dragLayout.getPaddingRight();
            // Max is applied before min, so when the child is wider than the padded area lEnd
            // wins; with lStart 10 and lEnd 5, any left gives 5.
            int min = Math.min(Math.max(left, lStart), lEnd);

            result = min;
        }
        return result;
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        int result;

        Object tag = child.getTag();
        if (tag != null && tag instanceof DragConstraints && !((DragConstraints) tag).verticalDrag) {
            result = top - dy;
        } else {
            int tStart = dragLayout.getPaddingTop();

            // This is the same clamp vertically, with the top padding at the start and the bottom
            // padding at the end.
            int tEnd = dragLayout.getHeight() - child.getHeight() - dragLayout.getPaddingBottom();
            int min = Math.min(Math.max(top, tStart), tEnd);

            result = min;
        }
        return result;
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        int result = 0;

        Object tag = child.getTag();
        if (tag != null && tag instanceof DragConstraints) {
            if (((DragConstraints) tag).horizontalDrag) {
                result = dragLayout.getMeasuredWidth() - child.getMeasuredWidth();
            }
        }

        return result;
    }

    @Override
    public final int getViewVerticalDragRange(View child) {
        int result = 0;

        Object tag = child.getTag();
        if (tag != null && tag instanceof DragConstraints) {
            if (((DragConstraints) tag).verticalDrag) {
                result = dragLayout.getMeasuredHeight() - child.getMeasuredHeight();
            }
        }

        return result;
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);

        if (dragLayout.dragListener != null) {
            dragLayout.dragListener.onViewReleased(releasedChild);
        }
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        boolean result = false;

        Object tag = child.getTag();
        if (tag != null && tag instanceof DragConstraints) {
            result = ((DragConstraints) tag).horizontalDrag || ((DragConstraints) tag).verticalDrag;
        }

        return result;
    }
}
