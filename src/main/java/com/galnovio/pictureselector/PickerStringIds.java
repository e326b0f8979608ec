/*
 * Holds one fixed int constant, stringId, for code that refers to it by name.
 */
package com.galnovio.pictureselector;

public final class PickerStringIds {
    public static final int stringId = 2131623950;
}
