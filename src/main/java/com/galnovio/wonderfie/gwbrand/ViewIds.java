package com.galnovio.wonderfie.gwbrand;

/**
 * Define aliases for constant resource ids in view/.
 */
public final class ViewIds {
    
    // From view/
    public static final int cancelButton          = (int) 0x7f0c01df;
}
