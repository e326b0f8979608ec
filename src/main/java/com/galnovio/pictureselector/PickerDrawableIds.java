/*
 * Holds one fixed int constant, drawableId, for code that refers to it by name.
 */
package com.galnovio.pictureselector;

public final class PickerDrawableIds {
    public static final int drawableId = 2131427360;
}
