/*
 * Holding BeautyActivity's compare label shows originalBitmap, and releasing or cancelling shows
 * editedBitmap again; while no edited bitmap exists, touches change nothing. Returning true
 * consumes the gesture so the UP or CANCEL still arrives here.
 */
package com.galnovio.wonderfie.gui.beauty;

import android.view.MotionEvent;
import android.view.View;

final class BeforeAfterTouchListener implements View.OnTouchListener
{
    final BeautyActivity activity;

    BeforeAfterTouchListener(BeautyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(activity.editedBitmap != null)
            {
                activity.imageView.setImageBitmap(activity.originalBitmap);
            }
        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
        {
            if(activity.editedBitmap != null)
            {
                activity.imageView.setImageBitmap(activity.editedBitmap);
            }
        }
        return true;
    }
}
