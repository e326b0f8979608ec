package com.galnovio.wonderfie.view.filpview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.galnovio.wonderfie.view.ClickListener;

/**
 * Page flipper: shows one page of a ListAdapter at a time. A horizontal swipe turns to the next
 * page (leftwards) or the previous one (rightwards), the new page swinging in about its spine; a
 * short touch that does not move is a click.
 */
public class FlipView extends FrameLayout {

    private static final long FLIP_DURATION = 300L;

    private ListAdapter adapter;
    private int currentPage = 0;
    private View pageView;
    private OnFlipStateListener flipStateListener;
    private OnPageTurnListener pageTurnListener;
    private ClickListener clickListener;
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCurrentPage();
        }

        @Override
        public void onInvalidated() {
            showCurrentPage();
        }
    };

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        removeAllViews();
        pageView = null;
        currentPage = 0;
        showCurrentPage();
    }

    public final ListAdapter getAdapter() {
        return adapter;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Moves to the page without an animation. Out-of-range values are clamped; a real change is
     * reported to the page turn listener.
     */
    public final void setCurrentPage(int page) {
        int count = getPageCount();
        int target = Math.max(0, Math.min(page, count - 1));
        if (count == 0 || target == currentPage) {
            return;
        }
        currentPage = target;
        showCurrentPage();
        if (pageTurnListener != null) {
            pageTurnListener.onPageTurned(currentPage);
        }
    }

    public final void setFlipStateListener(OnFlipStateListener listener) {
        this.flipStateListener = listener;
    }

    public final void setPageTurnListener(OnPageTurnListener listener) {
        this.pageTurnListener = listener;
    }

    public final void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    private int getPageCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    private void showCurrentPage() {
        if (getPageCount() == 0) {
            removeAllViews();
            pageView = null;
            return;
        }
        if (currentPage >= getPageCount()) {
            currentPage = getPageCount() - 1;
        }
        View view = adapter.getView(currentPage, pageView, this);
        if (view != pageView) {
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pageView = view;
        }
    }

    /**
     * Turns one page forward (next) or back, or reports the edge when there is no page that way.
     */
    private void flip(boolean next) {
        int target = next ? currentPage + 1 : currentPage - 1;
        if (target < 0 || target >= getPageCount()) {
            if (flipStateListener != null) {
                flipStateListener.onFlipEdgeReached(!next);
            }
            return;
        }
        currentPage = target;
        showCurrentPage();
        // The new page swings in from the side it was pulled from.
        pageView.setPivotX(next ? 0 : getWidth());
        pageView.setRotationY(next ? 90f : -90f);
        pageView.animate().rotationY(0f).setDuration(FLIP_DURATION).start();
        if (pageTurnListener != null) {
            pageTurnListener.onPageTurned(currentPage);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Pages never get the touch: every gesture is a flip or a click of this view.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP: {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    flip(dx < 0);
                } else if (!dragging && clickListener != null) {
                    clickListener.onClick(event);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
