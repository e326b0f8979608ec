/*
 * Holds a tag picker row's title and selected icon, so getView can reuse them from a recycled view
 * without calling findViewById again.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.ImageView;
import android.widget.TextView;

final class BookTagSelectViewHolder {

    final BookTagSelectActivity activity;
    TextView titleText;
    ImageView selectedIcon;

    BookTagSelectViewHolder(BookTagSelectActivity activity) {
        this.activity = activity;
    }
}
