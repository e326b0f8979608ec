package com.galnovio.wonderfie.view;

/**
 * 刷新监听器
 */
public interface OnRefreshListener {
    /**
     * 刷新监听器。
     */
    void onRefresh();
}
