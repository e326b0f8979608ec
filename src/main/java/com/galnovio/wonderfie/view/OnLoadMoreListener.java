/*
 * A single callback with no arguments and no result.
 */
package com.galnovio.wonderfie.view;

/**
 * 加载更多监听器：列表滑到末尾时回调。
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
