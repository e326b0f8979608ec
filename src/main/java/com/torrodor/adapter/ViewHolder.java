/*
 * Caches the four child views of a device row so that reused rows skip lookups.
 */
package com.torrodor.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	TextView title;
	ProgressBar progress;
	ImageView badge;

}
