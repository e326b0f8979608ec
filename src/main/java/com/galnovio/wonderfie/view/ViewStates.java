package com.galnovio.wonderfie.view;

/**
 * Layout states of a SlideView: IDLE lays the sliding layout out where its state puts it,
 * ANIMATING keeps it where it was while the slide animation runs.
 */
final class ViewStates {
    static final int IDLE = 0;
    static final int ANIMATING = 1;

    private ViewStates() {
    }
}
