/*
 * Caches one message row's views after inflation so MessageAdapter.getView can rebind a recycled
 * row without repeating findViewById lookups.
 */
package com.galnovio.wonderfie.book.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.book.view.UserPhotoView;

final class MessageViewHolder {
	final MessageAdapter owner;

	MessageViewHolder(MessageAdapter adapter){
		this.owner = adapter;
	}

	UserPhotoView avatar;
	TextView nameView;
	TextView timeView;
	TextView typeView;
	TextView bookTitleView;
	TextView contentView;
	ImageView coverView;
}
