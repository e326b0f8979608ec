/*
 * Animation listener that sets a given view to GONE once its animation ends, so the view also
 * stops taking layout space; start and repeat are ignored.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.view.animation.Animation;

final class BookExploreDetailHideAnimationListener implements Animation.AnimationListener {
    final View view;
    final BookExploreDetailActivity activity;

    BookExploreDetailHideAnimationListener(BookExploreDetailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
