package com.galnovio.wonderfie.view;

import android.view.MotionEvent;

/**
 * A tap on a page view, handed over with the touch event that ended it.
 */
public interface ClickListener {
    void onClick(MotionEvent event);
}
