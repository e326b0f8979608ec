/*
 * Callback through which ColorPaletteAdapter reports the color string of a tapped swatch.
 */
package com.galnovio.wonderfie.source.font;

public interface OnColorSelectedListener {
	public void onColorSelected(String clrName);
}
