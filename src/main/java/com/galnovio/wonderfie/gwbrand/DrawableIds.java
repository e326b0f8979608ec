package com.galnovio.wonderfie.gwbrand;

/**
 * Define aliases for constant resource ids in drawable/.
 */
public final class DrawableIds {
    
    /**
     * Icon for the chooser entry shown when the selfie app is absent; must match its generated id.
     */
    public static final int defaultIcon           = (int) 0x7f030000;
}
