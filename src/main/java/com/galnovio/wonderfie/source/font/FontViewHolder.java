/*
 * Caches a font row's child views, along with the adapter that created it.
 */
package com.galnovio.wonderfie.source.font;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class FontViewHolder {
	final FontListAdapter adapter;
	TextView nameView;
	ImageView iconView,statusIcon;
	Button actionButton;
	
	FontViewHolder(FontListAdapter adapter){
		this.adapter = adapter;
	}
}
