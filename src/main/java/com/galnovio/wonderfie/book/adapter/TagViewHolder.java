/*
 * Keeps one tag row's name, selection icon and edit and remove buttons so TagAdapter can rebind
 * recycled rows.
 */
package com.galnovio.wonderfie.book.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.view.MyImageView;

final class TagViewHolder {
	final TagAdapter owner;

	TagViewHolder(TagAdapter adapter){
		this.owner = adapter;
	}
	TextView nameView;
	ImageView selectedIcon;
	MyImageView tagButton;
	MyImageView removeButton;
}
