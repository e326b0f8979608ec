/*
 * Gives a pressed look to a clickable or long-clickable RotateImageView. On ACTION_DOWN it
 * multiplies the drawable's colours by gray. On ACTION_UP or ACTION_CANCEL it multiplies by white,
 * which leaves the colours as they are. Views that are neither clickable nor long-clickable get no
 * tint.
 */
package com.galnovio.wonderfie.view.rotateimageview;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

/**
 * 显示触控效果
 * 
 */
final class TouchFeedbackListener implements View.OnTouchListener {
	
	final RotateImageView view;
	
	TouchFeedbackListener(final RotateImageView view) {
		
        this.view = view;
        
    }
	
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
    	
        if (event.getAction() == MotionEvent.ACTION_DOWN
        		&& (view.isClickable() || view.isLongClickable())) {
        	view.setDrawableColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
        
        if (event.getAction() == MotionEvent.ACTION_UP
        		&& (view.isClickable() || view.isLongClickable())) {
        	view.setDrawableColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        
        if (event.getAction() == MotionEvent.ACTION_CANCEL
        		&& (view.isClickable() || view.isLongClickable())) {
        	// Cancel also clears the tint, so a gesture taken over elsewhere does not leave the
        	// image dark.
        	view.setDrawableColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        
        // Returning false leaves the event to the view's own handling, so clicks still fire.
        return false;
        
    }
	
}
