/*
 * Called by SlideAnimationListener when a slide animation ends with the view OPENED.
 */
package com.galnovio.wonderfie.view;

public interface OnSlideOpenedListener {
    /**
     * 滑动菜单打开之后回调的接口方法。
     */
    void onSlideOpened();
}
