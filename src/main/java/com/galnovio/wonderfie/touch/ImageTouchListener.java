/*
 * Applies a press effect to the given image on touch down and removes it on up or cancel, both
 * through DensityUtil.
 */
package com.galnovio.wonderfie.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galnovio.wonderfie.util.DensityUtil;

final class ImageTouchListener implements View.OnTouchListener {

    private final ImageView imageView;

    ImageTouchListener(ImageView v) {
        imageView = v;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            DensityUtil.applyPressEffect(imageView);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            DensityUtil.removePressEffect(imageView);
        }
        // Returning false leaves the event unconsumed, so the touched view's own touch handling
        // still runs.
        return false;
    }

}
