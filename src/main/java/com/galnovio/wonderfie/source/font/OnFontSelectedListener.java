/*
 * Callback that receives the Font chosen in FontListAdapter, whether by a row click or by using a
 * downloaded template.
 */
package com.galnovio.wonderfie.source.font;

public interface OnFontSelectedListener {
	public void onFontSelected(Font font);
}
