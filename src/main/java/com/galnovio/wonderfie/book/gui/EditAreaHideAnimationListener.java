/*
 * Finishes hiding PageEditFragment's edit area once the slide-down animation started by its toggle
 * button has ended.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ListAdapter;

final class EditAreaHideAnimationListener implements Animation.AnimationListener {
    final PageEditFragment fragment;

    EditAreaHideAnimationListener(PageEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        // The area is set to GONE only at the end, so it stays visible while it slides; detaching
        // the adapter drops the thumbnail views until showEditArea sets the adapter again.
        this.fragment.editArea.setVisibility(View.GONE);
        if (this.fragment.thumbnailList != null)
            fragment.thumbnailList.setAdapter((ListAdapter) null);
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }
}
