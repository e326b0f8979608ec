/*
 * Lays out one child per adapter item in a single row starting at the left padding, each at its
 * measured width, and scrolls that row through the view's scrollX, which is kept between 0 and
 * maxScroll(). A GestureDetector drives the motion: drags set scrollX directly, and flings start
 * an OverScroller that computeScroll() steps on each frame. A single tap adds scrollX to its x,
 * finds the child under it, stores that index in selectedPosition and reports it through
 * performItemSelected. Any data set change rebuilds every child, and each layout clamps the scroll
 * again.
 */
package com.galnovio.wonderfie.view.horizontallist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A row of adapter items laid out left to right, scrolled and flung sideways. A tap on an item
 * selects it and is reported to the ItemSelectedCallback.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    /** Layout parameters of an item view in the row. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private ListAdapter adapter;
    /**
     * Changes and invalidations are handled the same way: the whole row is rebuilt from the
     * adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };
    /**
     * Fed from two places: the DOWN arrives through onInterceptTouchEvent, the rest of the gesture
     * through onTouchEvent.
     */
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;
    private final int touchSlop;
    private float downX;
    /**
     * Index of the selected child, or -1 for none; HListView sets it and draws its selector behind
     * that child.
     */
    int selectedPosition = -1;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so the finger catches the row; returning true lets the
                // detector go on to report scrolls and taps for this gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a drag to the left raises
                // scrollX: at scrollX 100, a 30 px leftward move gives 130 before clamping.
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the content moves against the finger; the fling
                // is bounded to 0..maxScroll() on x, and the invalidation starts the
                // computeScroll() loop.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // e.getX() is in view coordinates; adding scrollX gives the content coordinate
                // that child bounds use.
                int position = positionAt((int) e.getX() + getScrollX());
                if (position >= 0) {
                    selectedPosition = position;
                    invalidate();
                    performItemSelected(position);
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Selection and scroll are reset because positions from the old adapter mean nothing for
        // the new one.
        selectedPosition = -1;
        scrollTo(0, 0);
        rebuildItems();
    }

    /** One child per adapter item, in adapter order. */
    private void rebuildItems() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // No convert view is passed, so every rebuild asks the adapter for a new view for
                // every item.
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                // Adding without a layout request per child; the single requestLayout() below
                // covers them all.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int vertical = getPaddingTop() + getPaddingBottom();
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec) - vertical;
        // Without an exact height, children are first measured with unspecified height to find the
        // tallest; AT_MOST caps it at the space given (tallest 150, available 200 gives 150),
        // UNSPECIFIED takes it as is.
        if (heightMode != MeasureSpec.EXACTLY) {
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec(child), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            contentHeight = heightMode == MeasureSpec.AT_MOST ? Math.min(tallest, contentHeight) : tallest;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getLayoutParams().height;
            // Second pass: a fixed height is kept, MATCH_PARENT fills the content height exactly,
            // WRAP_CONTENT may use up to it.
            int heightSpec = h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                    : h == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
            child.measure(childWidthSpec(child), heightSpec);
        }
        // The width is always the spec's size whatever its mode, so the items' total width never
        // changes this view's own width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentHeight + vertical);
    }

    private static int childWidthSpec(View child) {
        // WRAP_CONTENT and MATCH_PARENT widths both get an unspecified spec, so an item takes its
        // own natural width and never the view's.
        int w = child.getLayoutParams().width;
        return w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit edge to edge with no gaps; child index order is left-to-right order.
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The content may now be narrower than before, so the old scroll position can lie past the
        // new end.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    /** How far the row scrolls: its items' width beyond the view's width. */
    final int maxScroll() {
        // Relies on the last child being the rightmost; with children right edge 900, right
        // padding 10 and width 600, the row scrolls 310 px.
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        int contentRight = getChildAt(count - 1).getRight() + getPaddingRight();
        return Math.max(0, contentRight - getWidth());
    }

    final int clampScroll(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    /** Adapter position of the item under x (in content coordinates), or -1. */
    final int positionAt(int x) {
        // The child index equals the adapter position because rebuildItems adds one child per item
        // in order; x inside the paddings matches no child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void computeScroll() {
        // True while the fling runs; each frame clamps its position and posts the next frame until
        // it ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(clampScroll(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // The detector must see the DOWN here, because once a move is intercepted the rest
                // of the gesture reaches only onTouchEvent.
                gestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways drag scrolls the row even when it starts on a clickable item.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    return true;
                }
                break;
        }
        // Children keep the DOWN and any vertical movement; only a horizontal move past the slop
        // is taken from them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to the default handling when the detector does not consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
