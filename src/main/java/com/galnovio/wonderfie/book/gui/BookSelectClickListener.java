/*
 * Opens a tapped book from BookListFragment. BookActivity opens with the nbr under "album_nbr"
 * when BookDao already holds that nbr; otherwise BookExploreDetailActivity opens with the Book
 * parcelled under "bookExplore".
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.Book;

final class BookSelectClickListener implements AdapterView.OnItemClickListener {

	final BookListFragment owner;

	BookSelectClickListener(BookListFragment ownerActivity) {
		this.owner = ownerActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Bundle bundle = new Bundle();
		// The position indexes owner.books directly, so that list must be in the grid's order.
		Book book = owner.books.get(position);
		ActivityState state = new ActivityState();
		state.setExtras(bundle);
        BookDao dao = new BookDao();
        if(dao.existsByNbr(book.getNbr())){
            bundle.putString("album_nbr", book.getNbr());
            owner.startActivity(state, BookActivity.class);
        }else{
            bundle.putParcelable("bookExplore", book);
            owner.startActivity(state, BookExploreDetailActivity.class);
        }
	}
}
