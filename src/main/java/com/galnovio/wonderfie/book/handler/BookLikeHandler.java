/*
 * Rebuilds the current member's liked-books list for one action. It syncs likes with the server,
 * then reads the local like table joined with user rows, newest first, into Book objects with
 * counters. It then syncs the authors and albums of those books and adds a network error message
 * when any sync failed, while still returning the local list.
 */
package com.galnovio.wonderfie.book.handler;

import android.app.Activity;
import android.database.Cursor;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookHelper;
import com.galnovio.wonderfie.book.cache.BookLikeCache;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.session.BookLikeSync;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.UserCache;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfiebook.R;

import java.util.ArrayList;
import java.util.List;

public final class BookLikeHandler extends AsyncLoader {
	
	public BookLikeHandler(Activity act) {
		super(act);
	}
			
	
	@Override
	public final LoadResult execute(int action, LoadRequest event) {
		LoadResult result = null;
		switch (action) {
			// reload the liked books list
			case 2015100901: {
				result = new LoadResult();
				
				// sync book like
				boolean success = BookLikeSync.getInstance().sync();
				
				BookLikeCache likeCache = new BookLikeCache();
				// The left join keeps likes whose author has no user_mstr row, which leaves name,
				// photo and vip null for them. The member number is placed directly into the where
				// clause, and rows are ordered by booklike_seq descending.
				Cursor cursor = likeCache.query(
						"booklike_mstr as a left join user_mstr as b on a.booklike_usernbr=b.user_nbr",
						"a.*,b.*", 
						"booklike_mem_seq='" + MemberManager.getInstance().getUserNbr() + "' order by booklike_seq desc",
						null);
				
				// Stays null when the cursor is null or empty, so the result data is null rather
				// than an empty list.
				List<Book> bookList = null;
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						bookList = new ArrayList<Book>();
						do {
							Book book = new Book();
							String bookNbr = cursor.getString(cursor.getColumnIndex("booklike_albumnbr"));
							book.setNbr(bookNbr);
							book.setShareImageUrl(cursor.getString(cursor.getColumnIndex("booklike_shareimageurl")));
							
							book.setTick(cursor.getLong(cursor.getColumnIndex("booklike_albumtick")));
							book.setBookTime(cursor.getLong(cursor.getColumnIndex("booklike_added")));
							
							User user = new User();
							user.setUpdateTime(cursor.getLong(cursor.getColumnIndex("booklike_usertick")));
							user.setUid(cursor.getString(cursor.getColumnIndex("booklike_usernbr")));
							user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
							user.setPhoto(cursor.getString(cursor.getColumnIndex("user_photo")));
							user.setVip(cursor.getString(cursor.getColumnIndex("user_vip")));
							
							// The counter comes from BookHelper, looked up by album number, not
							// from the cursor.
							book.setCounter(BookHelper.getCounter(bookNbr));
							book.setUser(user);
							bookList.add(book);
						} while (cursor.moveToNext());
					}
					// The cursor is closed here, after all rows have been read.
					cursor.close();
				}
				result.setData(bookList);
				
				// User caching and album sync run only when there are books. Any of the three
				// failures adds the network error message without setFailed(true), so the list is
				// still delivered.
				boolean success1 = true;
				boolean success2 = true;
				if (bookList != null && bookList.size() > 0) {
					int len = bookList.size();
					List<User> users = new ArrayList<User>();
					for (int i = 0; i < len; i++)
						users.add(bookList.get(i).getUser());
					
					success1 = new UserCache().syncUsers((BaseActivity)getActivity(), users);
					success2 = BookHelper.syncAlbums((BaseActivity)getActivity(), bookList);
				}
				
				if (!success || !success1 || !success2) {
					result.setMessage(WFApp.getInstance().getString(R.string.wf_basic_network_error));
				}
				
				break;
			}
		}
		return result;
	}

}
