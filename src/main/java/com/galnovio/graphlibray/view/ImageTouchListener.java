/*
 * Gives a clickable or long-clickable image press feedback: a down event shows it pressed, and an
 * up or cancel event shows it released. The clickable check is made on the stored image view,
 * while the feedback is applied to the view that received the event.
 */
package com.galnovio.graphlibray.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galnovio.wonderfie.util.DensityUtil;

final class ImageTouchListener implements View.OnTouchListener {
  final MyImageView imageView;

  ImageTouchListener(MyImageView imageView) {
    this.imageView = imageView;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN
        && (imageView.isClickable() || imageView.isLongClickable())) {
      DensityUtil.showPressed(((ImageView) v));
    }
    if (event.getAction() == MotionEvent.ACTION_UP
        && (imageView.isClickable() || imageView.isLongClickable())) {
      DensityUtil.showReleased(((ImageView) v));
    }
    if (event.getAction() == MotionEvent.ACTION_CANCEL
        && (imageView.isClickable() || imageView.isLongClickable())) {
      DensityUtil.showReleased(((ImageView) v));
    }
    // Returning false leaves the event unconsumed, so the view's own click and long-click handling
    // still runs.
    return false;
  }
}
