/*
 * Pull-to-refresh container that also asks for more data when the user drags up at the end of a
 * ListView child. The list is not passed in but found among the children on the first layout that
 * has one, which also routes its scroll events here. A load fires on finger lift or scroll once
 * the last item is visible, upward travel reached the touch slop, and neither a load nor a refresh
 * is running. The footer is added to the list when loading starts and removed when
 * setLoading(false) ends it; scroll-state changes are ignored.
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
import android.widget.ListView;

public class CustomRefreshLayout extends SwipeRefreshLayout
        implements AbsListView.OnScrollListener {

    private ListView listView;
    private OnLoadMoreListener loadMoreListener;

    private int touchSlop;

    private boolean loading = false;

    private boolean loadMoreEnabled = true;
    private View footerView;

    private int endY, currentY;

    public CustomRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(Color.parseColor("#679c00"));

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated once but attached to the list only while loading.
        footerView = LayoutInflater.from(context).inflate(com.galnovio.wonderfiebasic.BasicLayouts.loadMoreFooter, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The first child that is a ListView is taken. Once found, it is never
        // replaced.
        if (listView == null && getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof ListView) {
                    listView = (ListView) view;
                    // Takes over the list's scroll listener, replacing any set on it before.
                    listView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!loadMoreEnabled) {
            return super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // endY is the raw Y at finger down, currentY the latest move; their difference
                    // is the upward travel.
                    endY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Checked on lift too, so a drag at the end of a list that no longer scrolls
                    // still loads.
                    if (shouldLoadMore()) {
                        triggerLoadMore();
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The loading flag set by triggerLoadMore keeps repeated scroll callbacks from calling the
        // listener twice.
        if (loadMoreEnabled && shouldLoadMore()) {
            triggerLoadMore();
        }
    }

    private boolean shouldLoadMore() {
        // False until onLayout has found a ListView with an adapter; true when its last adapter
        // position is visible.
        boolean lastItem = listView != null && listView.getAdapter() != null
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
        boolean hasMore = !loading;
        // e.g. down at 900 and last move at 860 with a slop of 24: 40 >= 24 counts as an upward
        // drag.
        boolean touchUp = endY - currentY >= touchSlop;
        boolean canLoadMore = !isRefreshing();
        return lastItem && hasMore && touchUp && canLoadMore;
    }

    private void triggerLoadMore() {
        // Without a listener nothing happens and loading stays false.
        if (loadMoreListener != null) {
            setLoading(true);
            loadMoreListener.onLoadMore();
        }
    }

    public final void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public final void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public final void setLoading(boolean loading) {
        if (loading) {
            // Disabling the layout blocks pull-to-refresh while a page loads.
            setEnabled(false);
        } else {
            setEnabled(true);
        }
        this.loading = loading;
        if (this.loading) {
            if (listView != null) {
                // With no list found yet, loading is still flagged but no footer is shown.
                listView.addFooterView(footerView);
            }
        } else {
            // Exceptions from removing the footer are ignored so the flag and drag reset below
            // still run.
            try {
                if (listView != null) {
                    listView.removeFooterView(footerView);
                }
            } catch (Exception e) {
            }
            // Clearing the travel means a fresh upward drag is needed before the next load.
            endY = 0;
            currentY = 0;
        }
    }

}
