/*
 * Holds an image cell's picture and check icon, reused by StringImageGridAdapter across recycled
 * views.
 */
package com.galnovio.wonderfie.book.adapter;

import android.widget.ImageView;

final class GridItemViewHolder {
	final StringImageGridAdapter owner;

	GridItemViewHolder(StringImageGridAdapter adapter){
		this.owner = adapter;
	}
	ImageView background;
	ImageView checkIcon;
}
