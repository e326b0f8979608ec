package com.galnovio.wonderfie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be switched off (while a widget on it is dragged), and which
 * follows its scroll position after the finger lifts until the fling settles.
 */
public class HvScrollView extends ScrollView {
    final int scrollMessageWhat = 0x5c;
    final ScrollSyncHandler scrollHandler = new ScrollSyncHandler(this);
    int lastScrollY;
    private boolean scrollEnabled = true;

    public HvScrollView(Context context) {
        super(context);
    }

    public HvScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, this), 5);
        }
        return super.onTouchEvent(ev);
    }
}
