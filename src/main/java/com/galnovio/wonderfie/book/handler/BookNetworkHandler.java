/*
 * Runs album network actions: refreshing one album, adding a comment and toggling a like.
 * Successful comment and like changes call BookHelper.notifyAlbumChanged before returning.
 */
package com.galnovio.wonderfie.book.handler;

import android.app.Activity;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.AlbumCommentCache;
import com.galnovio.wonderfie.book.cache.BookHelper;
import com.galnovio.wonderfie.book.cache.BookLikeCache;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.R;

public final class BookNetworkHandler extends AsyncLoader {

	public BookNetworkHandler(Activity act) {
		super(act);
	}

	
	@Override
	public final LoadResult execute(int action, LoadRequest event) {
		LoadResult result = null;
		switch (action) {
			// refresh a single album
			case 2015092801: {
				result = new LoadResult();
				
				String nbr = (String)event.getData();
				// The refresh outcome is not checked, so this action never fails and returns null
				// data.
				BookHelper.refreshAlbum((BaseActivity)getActivity(), nbr);
				
				result.setData(null);
				break;
			}
			// add a comment to an album
			case 2015092802: {
				Bundle data = (Bundle)event.getData();
				String comment = data.getString("comment");
				String nbr = data.getString("albumNbr");
				
				AlbumCommentCache cache = new AlbumCommentCache();
				// On failure the result from addComment is returned as it is. On success its data
				// is replaced with the reloaded comment list.
				result = AlbumCommentCache.addComment(nbr, comment);
				if (!result.isFailed()) {
					BookHelper.notifyAlbumChanged();
					result.setData(cache.reloadComments(nbr));
				}
				break;
			}
			// toggle the like state of a book
			case 2015092803: {
				result = new LoadResult();
				
				Book book = (Book)event.getData();
				String nbr = book.getNbr();
				
				BookLikeCache cache = new BookLikeCache();
				boolean success = false;
				// The current state decides the direction: a liked book is unliked, and any other
				// book is liked.
				if (cache.isLiked(nbr)) {
					success = cache.removeLike((BaseActivity)getActivity(), nbr);
				} else {
					success = cache.addLike((BaseActivity)getActivity(), book);
				}
				if (!success) {
					result.setFailed(true);
					result.setMessage(WFApp.getInstance().getString(R.string.wf_basic_network_error));
				} else {
					BookHelper.notifyAlbumChanged();
					// The data is the liked state read back from the cache after the change, not
					// an assumed value.
					result.setData(cache.isLiked(nbr));
				}
				break;
			}
		}
		return result;
	}
}
