/*
 * Runs after a slide animation ends; it sets SlideView's layoutState to IDLE, then requests a
 * layout that sees the new state.
 */
package com.galnovio.wonderfie.view;

final class PostLayoutRunnable implements Runnable {
    final SlideAnimationListener listener;
    PostLayoutRunnable(SlideAnimationListener sal) {
        listener = sal;
    }
    @Override
    public final void run() {
        listener.slideView.layoutState = ViewStates.IDLE;
        listener.slideView.requestLayout();
    }
}
