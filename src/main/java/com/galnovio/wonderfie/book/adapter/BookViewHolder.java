/*
 * Caches a book grid cell's views, stored as the cell's tag by BookGridAdapter2.getView so
 * recycled cells are rebound without new lookups.
 */
package com.galnovio.wonderfie.book.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class BookViewHolder {
	final BookGridAdapter2 owner;

	BookViewHolder(BookGridAdapter2 adapter){
		this.owner = adapter;
	}

	LinearLayout container;
	ImageView cover;
	TextView title;
	ImageView selectIcon;
	CheckBox checkBox;
	ImageView cloudIcon;
}
