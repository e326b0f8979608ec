/*
 * Per-row cache of a list item's photo, name, title and date views, kept as the row's tag so
 * BookListAdapter skips the lookups on recycled rows.
 */
package com.galnovio.wonderfie.book.adapter;

import android.widget.TextView;

import com.galnovio.wonderfie.book.view.UserPhotoView;

final class BookListViewHolder {
    final BookListAdapter adapter;
    UserPhotoView photoView;
    TextView nameView;
    TextView titleView;
    TextView dateView;

    BookListViewHolder(BookListAdapter adapter) {
        this.adapter = adapter;
    }
}
