/*
 * Toggles SlideView between OPENED and CLOSED on each click while sliding is enabled; a click
 * during SLIDING, or in any other state, does nothing.
 */
package com.galnovio.wonderfie.view;

import android.view.View;

final class SlideClickListener implements View.OnClickListener {
    final SlideView slideView;
    SlideClickListener(SlideView sv) {
        slideView = sv;
    }
    @Override
    public final void onClick(View v) {
        if (slideView.isSlideEnabled()) {
            if (slideView.getState() == SlideState.OPENED) {
                slideView.slideTo(SlideState.CLOSED);
            } else if (slideView.getState() == SlideState.CLOSED) {
                slideView.slideTo(SlideState.OPENED);
            }
        }
    }
}
