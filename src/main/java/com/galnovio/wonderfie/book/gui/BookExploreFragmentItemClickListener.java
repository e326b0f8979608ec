/*
 * Grid click handler that opens the clicked book. When BookDao already has the book's number, it
 * opens BookActivity with that number as album_nbr; otherwise it passes the whole Book as
 * bookExplore to BookExploreDetailActivity.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.Book;

final class BookExploreFragmentItemClickListener implements AdapterView.OnItemClickListener {
    final BookExploreFragment fragment;

    BookExploreFragmentItemClickListener(BookExploreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle extras = new Bundle();
        // position indexes the fragment's books list directly, so it must match the adapter's
        // order over that same list.
        Book book = this.fragment.books.get(position);
        ActivityState state = new ActivityState();
        state.setExtras(extras);
        if (new BookDao().existsByNbr(book.getNbr())) {
            extras.putString("album_nbr", book.getNbr());
            this.fragment.startActivity(state, BookActivity.class);
            return;
        }
        extras.putParcelable("bookExplore", book);
        this.fragment.startActivity(state, BookExploreDetailActivity.class);
    }
}
