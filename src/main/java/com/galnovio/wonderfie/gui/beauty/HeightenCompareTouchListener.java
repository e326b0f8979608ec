/*
 * Holding the heighten screen's compare label makes the HeightenView show the original until the
 * finger lifts or the gesture is cancelled; returning true keeps the gesture so that release
 * arrives here.
 */
package com.galnovio.wonderfie.gui.beauty;

import android.view.MotionEvent;
import android.view.View;

final class HeightenCompareTouchListener implements View.OnTouchListener
{
    final HeightenActivity activity;

    HeightenCompareTouchListener(HeightenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            activity.heightenView.setShowOriginal(true);
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {
            activity.heightenView.setShowOriginal(false);
        }
        return true;
    }
}
