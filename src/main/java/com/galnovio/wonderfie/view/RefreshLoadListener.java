package com.galnovio.wonderfie.view;

/**
 * 刷新及加载监听器。
 */
public interface RefreshLoadListener {
    /**
     * 刷新监听器。
     */
    void onRefresh();

    /**
     * 加载监听器。
     */
    void onLoadMore();
}
