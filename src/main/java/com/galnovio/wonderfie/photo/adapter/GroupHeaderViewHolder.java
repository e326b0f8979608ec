/*
 * Holds a date header's three text views, cached in the header's tag by
 * ImageGridAdapter.getHeaderView.
 */
package com.galnovio.wonderfie.photo.adapter;

import android.widget.TextView;

final class GroupHeaderViewHolder {
	
	final ImageGridAdapter owner;
	TextView dateText;
	TextView titleText;
	TextView countText;
	
	GroupHeaderViewHolder(ImageGridAdapter owner) {
		this.owner = owner;
	}

}
