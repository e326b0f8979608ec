/*
 * Gives MyImageView a pressed look through DensityUtil while a finger is down, and clears it on
 * release or cancel; nothing changes when the image is neither clickable nor long-clickable.
 */
package com.galnovio.wonderfie.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.galnovio.wonderfie.util.DensityUtil;

final class ImageTouchListener implements View.OnTouchListener {
    final MyImageView imageView;
    ImageTouchListener(MyImageView iv) {
        imageView = iv;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && (imageView.isClickable() || imageView.isLongClickable())) {
            // 按下时显示按下效果;
            DensityUtil.showPressedState((ImageView) v);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && (imageView.isClickable() || imageView.isLongClickable())) {
            // 抬起时恢复图标;
            DensityUtil.clearPressedState((ImageView) v);
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL && (imageView.isClickable() || imageView.isLongClickable())) {
            // 取消时也要恢复图标;
            DensityUtil.clearPressedState((ImageView) v);
        }
        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // handling still runs.
        return false;
    }
}
