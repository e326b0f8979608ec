package com.galnovio.wonderfie.gwbrand;

/**
 * Define aliases for constant resource ids in ../values.
 */
public final class StyleIds {
    
    /**
     * Theme of the chooser dialog; must equal the generated style id.
     */
    public static final int dialogTheme           = (int) 0x7f0a001e;

}
