/*
 * Touch listener that switches the editor back to the font icon when a touch ends with ACTION_UP.
 * It returns false so the event is not consumed and the view's own touch handling still runs.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.MotionEvent;
import android.view.View;

final class TouchHideListener implements View.OnTouchListener {
    final MagEditFragment editor;

    TouchHideListener(MagEditFragment editor_) {
        editor = editor_;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            editor.showFontIcon();
        }

        return false;
    }

}
