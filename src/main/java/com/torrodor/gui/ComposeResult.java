/*
 * Result of a mosaic build. The data constructor marks it valid; the other marks failure with no
 * data and zero size.
 */
package com.torrodor.gui;

final class ComposeResult {
    final PanoramaActivity activity;
    public final byte[] data;
    public final int width;
    public final int height;
    public final boolean valid;

    public ComposeResult(PanoramaActivity activity,
            final byte[] d, final int w, final int h) {
    	this.activity = activity;
        this.data = d;
        this.width = w;
        this.height = h;
        this.valid = true;
    }

    public ComposeResult(PanoramaActivity activity) {
    	this.activity = activity;
        this.data = null;
        this.width = 0;
        this.height = 0;
        this.valid = false;
    }
}
