// Stand-in for the grid view of the obfuscated dynamic grid library (org.askerov.dynamicgrid,
// DynamicGridView), which is not served: a GridView whose items can be reordered by drag while it
// is in edit mode. In edit mode a finger that moves drags the touched item over the others (the
// adapter, a {@link BaseDynamicGridAdapter}, is reordered as it passes them); a tap without moving
// asks the delete listener to remove the item.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

public class DynamicGridView extends GridView {

    private boolean editMode;
    private m deleteListener;
    private int dragPosition = INVALID_POSITION;
    private float downX, downY;
    private boolean moved;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnDeleteListener(m listener) {
        this.deleteListener = listener;
    }

    public final void startEditMode() {
        editMode = true;
    }

    public final void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    public final boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return editMode || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = position;
                downX = event.getX();
                downY = event.getY();
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    moved = true;
                }
                if (moved && dragPosition != INVALID_POSITION && position != INVALID_POSITION
                        && position != dragPosition) {
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(dragPosition, position);
                    ((BaseDynamicGridAdapter) getAdapter()).notifyDataSetChanged();
                    dragPosition = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && dragPosition != INVALID_POSITION && deleteListener != null) {
                    deleteListener.a(dragPosition);
                }
                dragPosition = INVALID_POSITION;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }
}
