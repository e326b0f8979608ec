/*
 * Holds the layout resource id that MainActivity returns from getLayoutId.
 */
package com.galnovio.gwhome;

public final class HomeLayoutIds  {

    public static final int layoutId = 2130968716;

}
