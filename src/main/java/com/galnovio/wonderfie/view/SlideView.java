package com.galnovio.wonderfie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Frame holding a background layout and a sliding layout anchored to the bottom. The sliding
 * layout shows closeHeight of itself when CLOSED, openHeight when OPENED and nothing when HIDDEN.
 * A click on it toggles between CLOSED and OPENED with an animation (SlideClickListener); an
 * animation that ends OPENED is reported to the OnSlideOpenedListener.
 */
public class SlideView extends FrameLayout {
    int slideState = SlideState.CLOSED;
    int layoutState = ViewStates.IDLE;
    OnSlideOpenedListener onSlideOpenedListener;
    private View backgroundLayout;
    private View slideLayout;
    private int closeHeight;
    private int openHeight;
    private boolean slideEnabled = true;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnSlideOpenedListener(OnSlideOpenedListener listener) {
        this.onSlideOpenedListener = listener;
    }

    public final void setBackgroundLayout(View view) {
        this.backgroundLayout = view;
    }

    public final void setSlideLayout(View view) {
        this.slideLayout = view;
        view.setOnClickListener(new SlideClickListener(this));
    }

    public final void setCloseHeight(int height) {
        this.closeHeight = height;
        requestLayout();
    }

    public final void setOpenHeight(int height) {
        this.openHeight = height;
        requestLayout();
    }

    public final void setSlideable(boolean slideable) {
        this.slideEnabled = slideable;
    }

    final boolean isSlideEnabled() {
        return slideEnabled;
    }

    public final int getState() {
        return slideState;
    }

    /** Moves the sliding layout to the state's position at once. */
    public final void setState(int state) {
        this.slideState = state;
        if (slideLayout != null) {
            slideLayout.clearAnimation();
            slideLayout.setVisibility(state == SlideState.HIDDEN ? View.INVISIBLE : View.VISIBLE);
        }
        layoutState = ViewStates.IDLE;
        requestLayout();
    }

    private int visibleHeight(int state) {
        if (state == SlideState.OPENED) {
            return openHeight;
        }
        if (state == SlideState.CLOSED) {
            return closeHeight;
        }
        return 0;
    }

    /** Animates the sliding layout from where it is to the state's position. */
    final void slideTo(int state) {
        if (slideLayout == null) {
            return;
        }
        int delta = visibleHeight(slideState) - visibleHeight(state);
        slideState = state;
        // The layout stays put while the animation runs; SlideAnimationListener lays it out at
        // its new place when it ends.
        layoutState = ViewStates.ANIMATING;
        slideLayout.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, delta);
        animation.setDuration(300);
        animation.setAnimationListener(new SlideAnimationListener(this));
        slideLayout.startAnimation(animation);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int slideTop = slideLayout == null ? 0 : slideLayout.getTop();
        super.onLayout(changed, left, top, right, bottom);
        if (slideLayout == null) {
            return;
        }
        int newTop = layoutState == ViewStates.IDLE
                ? getHeight() - visibleHeight(slideState) : slideTop;
        slideLayout.offsetTopAndBottom(newTop - slideLayout.getTop());
        if (backgroundLayout != null) {
            // The background shows only where the sliding layout leaves room.
            backgroundLayout.setVisibility(slideState == SlideState.OPENED && layoutState == ViewStates.IDLE
                    ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
