/*
 * Opens a tapped liked book. A book that BookDao finds by nbr goes to BookActivity with its nbr
 * under "album_nbr"; any other goes to BookExploreDetailActivity with the Book parcelled under
 * "bookExplore".
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.Book;

final class BookLikeItemClickListener implements AdapterView.OnItemClickListener{

	final BookLikeListActivity activity;

	BookLikeItemClickListener(BookLikeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Bundle bundle = new Bundle();
		// The position is used as an index into the activity's books list, so that list must match
		// what the grid shows.
		Book book = this.activity.books.get(position);
		ActivityState state = new ActivityState();
		state.setExtras(bundle);
        BookDao dao = new BookDao();
        if(dao.existsByNbr(book.getNbr())){
            bundle.putString("album_nbr", book.getNbr());
            this.activity.openActivity(state, BookActivity.class);
        }else{
            bundle.putParcelable("bookExplore", book);
            this.activity.openActivity(state, BookExploreDetailActivity.class);
        }
	}
	

}
