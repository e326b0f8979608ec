/*
 * Holds one album row's views, cached in the row's tag so recycled rows skip findViewById.
 */
package com.galnovio.wonderfie.photo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AlbumViewHolder {
	
	final AlbumAdapter owner;
	
	ImageView thumbnail;
	TextView title;
	ImageView checkMark;
	
	AlbumViewHolder(AlbumAdapter owner) {
		this.owner = owner;
	}

}
