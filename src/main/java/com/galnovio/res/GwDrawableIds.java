/*
 * Holds four fixed int identifiers as public constants for lookup by name.
 */
package com.galnovio.res;

public final class GwDrawableIds  {
	
	public static final int firstId = 2131165185;
    public static final int secondId = 2131165186;
    public static final int thirdId = 2131165189;
    public static final int fourthId = 2131165190;
}
