/*
 * Caches the colored child view of a palette row so that recycled rows skip the view lookup.
 */
package com.galnovio.wonderfie.source.font;

import android.view.View;

final class ColorViewHolder {
	View view;
}
