package com.galnovio.wonderfie.view;

import android.view.View;

/**
 * 拖拽View放开时的监听器。
 */
public interface OnViewReleaseListener {
    /**
     * 拖拽View放开时的监听器。
     *
     * @param view 拖动的View。
     */
    public void onViewReleased(View view);
}
