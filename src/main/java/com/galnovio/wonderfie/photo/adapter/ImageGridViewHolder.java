/*
 * Holds one grid cell's thumbnail, video icon, duration text and check box, cached in the cell's
 * tag by ImageGridAdapter.getView.
 */
package com.galnovio.wonderfie.photo.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ImageGridViewHolder {

	final ImageGridAdapter owner;
	ImageView thumbnail;
	ImageView videoIcon;
	TextView durationText;
	CheckBox checkBox;
	
	ImageGridViewHolder(ImageGridAdapter owner) {
		this.owner = owner;
	}
	
}
