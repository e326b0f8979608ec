/*
 * Row holder stored as the view tag, so recycled rows skip findViewById.
 */
package com.galnovio.wonderfie.view.bookview;

import android.widget.ImageView;

final class ViewHolder {
    ImageView thumbnail;
    final BookAdapter adapter;
    
    ViewHolder(BookAdapter adapter) {
        this.adapter = adapter;
    }
}
