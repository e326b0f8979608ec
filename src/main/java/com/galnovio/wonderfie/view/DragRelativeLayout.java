/*
 * RelativeLayout whose touch handling is handed to a ViewDragHelper driven by a DragCallback
 * created for this layout, so the callback decides which children move and how.
 */
package com.galnovio.wonderfie.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DragRelativeLayout extends RelativeLayout {

    private ViewDragHelper dragHelper;
    OnViewReleaseListener dragListener;
    private ViewDragHelper.Callback dragCallback;

    public DragRelativeLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    private void initDragHelper() {
        dragCallback = new DragCallback(this);
        // Sensitivity 1.0 keeps the helper's normal touch slop; created in every constructor.
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
    }

    public final void setDragListener(OnViewReleaseListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides when a gesture turns into a drag and takes it from the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here even when no child is being
        // dragged.
        return true;
    }
}
