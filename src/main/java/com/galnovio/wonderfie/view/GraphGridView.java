/*
 * GridView with two modes chosen by setMode. MODE_AUTO behaves as a plain GridView.
 * MODE_SCROLLVIEW_COMPAT measures the grid at its full content height so an enclosing scroll
 * container can hold it, and stops passing a gesture's events to the grid once a move arrives more
 * than 100 ms after the press.
 */
package com.galnovio.wonderfie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GraphGridView extends GridView {
    public static final int MODE_AUTO = 2015041300;
    public static final int MODE_SCROLLVIEW_COMPAT = MODE_AUTO + 1;
    private long lastDownTime;
    private int mode = MODE_AUTO;
    private boolean touchIntercepted = false;

    public GraphGridView(Context context) {
        super(context);
    }

    public GraphGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GraphGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallowed events still report true, so the rest of the gesture keeps arriving here.
        boolean result = true;
        if (mode == MODE_AUTO) {
            result = super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchIntercepted = false;
                    lastDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // e.g. a move 150 ms after the down stops delivery to the grid until the next
                    // down; moves within 100 ms still reach it.
                    if (System.currentTimeMillis() - lastDownTime > 100) {
                        touchIntercepted = true;
                    }
                    break;
                default:
                    break;
            }
            if (!touchIntercepted) {
                result = super.dispatchTouchEvent(ev);
            }
        }
        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mode == MODE_AUTO) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (mode == MODE_SCROLLVIEW_COMPAT) {
            // AT_MOST with MAX_VALUE >> 2, the largest size a MeasureSpec can carry, lets GridView
            // measure every row at full height.
            int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightSpec);
        }
    }

    public final void setMode(int mode) {
        this.mode = mode;
        // Re-measures so the new mode takes effect.
        this.requestLayout();
    }
}
