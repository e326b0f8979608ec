/*
 * Keeps the corner animation looping: each time one ends while cornerImage is visible, a new one
 * from BookView.createCornerAnimation starts. Once the corner is hidden, the chain stops.
 */
package com.galnovio.wonderfie.view.bookview;

import android.view.View;
import android.view.animation.Animation;

final class FlipAnimationListener implements Animation.AnimationListener {
    final BookView bookView;
    
    FlipAnimationListener(BookView bookView) {
        this.bookView = bookView;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation) {
        if (bookView.cornerImage.getVisibility() == View.VISIBLE) {
            // Clearing first detaches the finished animation before the new one is attached.
            bookView.cornerImage.clearAnimation();
            bookView.cornerImage.startAnimation(BookView.createCornerAnimation(bookView));
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
