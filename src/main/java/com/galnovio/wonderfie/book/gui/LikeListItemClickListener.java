/*
 * Opens a tapped like-list book. A book stored locally by its number opens BookActivity; any other
 * book opens BookExploreDetailActivity.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.Book;

final class LikeListItemClickListener implements AdapterView.OnItemClickListener {

    final UserBookLikeListActivity activity;

    LikeListItemClickListener(final UserBookLikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Bundle bundle = new Bundle();
        // position is used directly as an index into activity.books.
        Book book = activity.books.get(position);
        ActivityState state = new ActivityState();
        state.setExtras(bundle);

        // A local copy passes only its number under album_nbr. A book not found locally passes the
        // whole Book as a Parcelable under bookExplore.
        if (new BookDao().existsByNbr(book.getNbr())) {
            bundle.putString("album_nbr", book.getNbr());
            activity.openActivity(state, BookActivity.class);
        } else {
            bundle.putParcelable("bookExplore", book);
            activity.openActivity(state, BookExploreDetailActivity.class);
        }
    }

}
