package com.galnovio.wonderfie.view;

/**
 * 界面尺寸发生变化的监听器。
 */
public interface OnSizeChangedListener {
    /**
     * 界面尺寸发生变化的监听器。
     */
    void onSizeChanged(int w, int h);
}
