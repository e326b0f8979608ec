/*
 * Pull-to-refresh container that also asks for more data when the user drags up at the end of a
 * GridViewWithHeaderAndFooter. It records raw touch Y in dispatchTouchEvent and, on finger lift or
 * on scroll, calls the load-more listener once the last item is visible, the drag up reached the
 * touch slop, and neither a load nor a refresh is running. setLoading(true) shows a footer and
 * disables pull-to-refresh until the host calls setLoading(false). A grid must be attached through
 * setGridView or attachGridView, which also routes its scroll events here; only scroll-state
 * changes are forwarded to the extra listener.
 */
package com.galnovio.wonderfie.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

public class CustomGridRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * Minimum upward finger travel, in pixels, before a load counts.
     */
    private int touchSlop;
    private View footerView;
    private boolean loading = false;
    /**
     * endY is the raw Y at finger down, currentY the latest move; endY - currentY is the upward
     * travel.
     */
    private int endY, currentY;
    private boolean loadMoreEnabled = true;
    private OnLoadMoreListener loadMoreListener;
    private GridViewWithHeaderAndFooter gridView;
    private AbsListView.OnScrollListener scrollListener;

    public CustomGridRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomGridRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(Color.parseColor("#679c00"));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated once and hidden; attachGridView adds it to the grid and setLoading toggles its
        // visibility.
        footerView = LayoutInflater.from(context).inflate(com.galnovio.wonderfiebasic.BasicLayouts.loadMoreFooter, null, false);
        footerView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!loadMoreEnabled) {
            return super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    endY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Checked on lift as well as on scroll, so a drag at the end of a grid that no
                    // longer scrolls still loads.
                    if (shouldLoadMore()) {
                        triggerLoadMore();
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    private boolean shouldLoadMore() {
        // The last visible position equal to count - 1 means the final adapter item is on screen;
        // with no grid or adapter this is false.
        boolean lastItem = gridView != null && gridView.getAdapter() != null && gridView.getLastVisiblePosition() == gridView.getAdapter().getCount() - 1;
        boolean hasMore = !loading;
        // e.g. down at 900 and last move at 860 with a slop of 24: 40 >= 24 counts as an upward
        // drag.
        boolean touchUp = endY - currentY >= touchSlop;
        boolean canLoadMore = !isRefreshing();
        return lastItem && hasMore && touchUp && canLoadMore;
    }

    private void triggerLoadMore() {
        // Without a listener nothing happens and loading stays false, so the check repeats on
        // later events.
        if (loadMoreListener != null) {
            setLoading(true);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // onScroll fires many times; the loading flag set by triggerLoadMore stops a second call
        // until setLoading(false).
        if (loadMoreEnabled && shouldLoadMore()) {
            triggerLoadMore();
        }
    }

    public final void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public final void setGridView(GridViewWithHeaderAndFooter gridView) {
        this.attachGridView(gridView, false);
    }

    /**
     * Passing true skips adding the footer, for a grid that already carries it.
     */
    public final void attachGridView(GridViewWithHeaderAndFooter gridView, boolean bGridViewAlreadyAddedFooter) {
        this.gridView = gridView;
        // Replaces any scroll listener on the grid; use setScrollListener to keep receiving
        // scroll-state changes.
        this.gridView.setOnScrollListener(this);
        if (!bGridViewAlreadyAddedFooter) {
            this.gridView.addFooterView(footerView);
        }
    }

    public final void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public final void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * @param loading true if footer is visible
     */
    public final void setLoading(boolean loading) {
        // Disabling the layout blocks pull-to-refresh while a page loads.
        if (loading) {
            this.setEnabled(false);
        } else {
            this.setEnabled(true);
        }
        this.loading = loading;
        if (this.loading) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
            // Clearing the travel means a fresh upward drag is needed before the next load.
            endY = 0;
            currentY = 0;
        }
    }
}
