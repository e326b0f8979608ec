package com.galnovio.wonderfie.view;

/**
 * States of a SlideView's sliding layout: shown a little (CLOSED), fully (OPENED), moving between
 * the two (SLIDING), or not at all (HIDDEN).
 */
public final class SlideState {
    public static final int CLOSED = 1;
    public static final int OPENED = 2;
    public static final int SLIDING = 3;
    public static final int HIDDEN = 4;

    private SlideState() {
    }

    static int[] values() {
        return new int[]{CLOSED, OPENED, SLIDING, HIDDEN};
    }
}
