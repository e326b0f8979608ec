/*
 * Holds the view id MainActivity looks up for its loading image.
 */
package com.galnovio.gwhome;

public final class HomeViewIds  {

    public static final int loadingImageViewId = 2131493347;
}
