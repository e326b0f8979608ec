/*
 * Per-cell cache of a grid item's child views, created once at inflation and kept as the view's
 * tag so BookGridAdapter can rebind without looking them up again.
 */
package com.galnovio.wonderfie.book.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.book.view.UserPhotoView;

final class BookGridViewHolder {
    final BookGridAdapter owner;
    ImageView coverView;
    ImageView likeIcon;
    ImageView viewIcon;
    TextView likeCount;
    TextView viewCount;
    UserPhotoView userPhoto;

    BookGridViewHolder(BookGridAdapter owner) {
        this.owner = owner;
    }
}
