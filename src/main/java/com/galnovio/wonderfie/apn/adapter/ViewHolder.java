package com.galnovio.wonderfie.apn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The Class ViewHolder. */
final class ViewHolder {

    /** The icon. */
    ImageView icon;

    /** The title. */
    TextView titleView;

    /** The time. */
    TextView timeView;

    /** The content. */
    TextView contentView;

    /** The divider. */
    View divider;
    
    /**
     * Instantiates a new view holder.
     * @param adapter
     *            the adapter
     */
    ViewHolder (MessageListAdapter adapter) {
	    this.adapter = adapter;
	}
    final MessageListAdapter adapter;
}
