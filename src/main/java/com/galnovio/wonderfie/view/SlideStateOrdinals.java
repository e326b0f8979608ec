/*
 * Maps each SlideState constant, less one, to a case number from 1 to 3. Each NoSuchFieldError
 * catch lets the table still build if a field can't be linked at run time.
 */
package com.galnovio.wonderfie.view;

final class SlideStateOrdinals {
    /** SlideState各值对应的下标；*/
    static final int[] mapping = new int[SlideState.values().length];

    static {
        try {
            mapping[SlideState.CLOSED - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[SlideState.OPENED - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[SlideState.SLIDING - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
