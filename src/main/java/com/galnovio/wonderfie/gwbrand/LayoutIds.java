package com.galnovio.wonderfie.gwbrand;

/**
 * Define aliases for constant resource ids in layout/.
 */
public final class LayoutIds {
    
    /**
     * These must equal the generated ids of the chooser dialog and row layouts.
     */
    public static final int dialogLayout          = (int) 0x7f040088;
    public static final int itemLayout            = (int) 0x7f040089;
    
}
