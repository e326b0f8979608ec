/*
 * Asks PullToRefreshView's refreshLoadListener for the next page when its list or grid scrolls
 * near the end, and passes scroll events on to the view's own onScrollListener. lastTotalItemCount
 * lets each item total trigger only one load, and loadPage counts the requests.
 */
package com.galnovio.wonderfie.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import com.galnovio.wonderfie.log.Logger;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final PullToRefreshView pullView;
    LoadMoreScrollListener(PullToRefreshView pullToRefreshView) {
        pullView = pullToRefreshView;
    }
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No load is requested while scroll loading is off, the list is empty, hasMoreData is
        // false, or either the header or footer state is 4.
        if (pullView.isScrollLoadEnabled() && totalItemCount > 0 && pullView.hasMoreData && pullView.headerState != 4 && pullView.footerState != 4) {
            int space = 1;
            if (view instanceof GridView) space = ((GridView) view).getNumColumns();
            // Triggers within two rows of the end; with 3 columns and 30 items, it fires once
            // first plus visible exceeds 23.
            if (firstVisibleItem + visibleItemCount > totalItemCount - 1 - space * 2) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && pullView.footerProgress.getVisibility() != View.VISIBLE) {
                    pullView.showLoadFooterUi();
                }
                if (pullView.lastTotalItemCount == totalItemCount) {// 避免重复同一数据集加载n次；
                    // This return also skips the forwarding to onScrollListener below.
                    return;
                }
                pullView.lastTotalItemCount = totalItemCount;
                pullView.loadPage++;
                if (pullView.refreshLoadListener != null) {
                    pullView.refreshLoadListener.onLoadMore();
                }
            }
        }
        if (pullView.onScrollListener != null) {
            pullView.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.debug(getClass(), "onScrollStateChanged");
        // 将列表滑动监听器传递给外层；
        if (pullView.onScrollListener != null) {
            pullView.onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
