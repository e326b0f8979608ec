/*
 * Lists the books the member liked in a grid, with pull-to-refresh on both the grid and an empty
 * view. initViews wires the views and queues a refresh 200 ms later; loadLikes asks
 * BookLikeHandler for a forced load, and showLikes puts a result into books and switches between
 * the grid and the empty view. books is shared with the adapter and locked on itself while
 * showLikes and onResume replace its contents. onResume drops books that BookLikeCache no longer
 * marks as liked.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.adapter.BookGridAdapter;
import com.galnovio.wonderfie.book.cache.BookLikeCache;
import com.galnovio.wonderfie.book.handler.BookLikeHandler;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.view.CustomGridRefreshLayout;
import com.galnovio.wonderfie.view.GridViewWithHeaderAndFooter;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;
import com.galnovio.wonderfiebook.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class BookLikeListActivity extends BaseActivity {

	/**
	 * The adapter holds this same list, so changes appear after notifyDataSetChanged.
	 */
	List<Book> books = new ArrayList<Book>();
	BookGridAdapter adapter;
	CustomGridRefreshLayout gridRefreshLayout;
	SwipeRefreshLayout emptyRefreshLayout;
	GridViewWithHeaderAndFooter gridView;

	void loadLikes() {
		LoadRequest loadRequest = new LoadRequest();
		loadRequest.setForceReload(true);
		new BookLikeHandler(this).load(2015100901, loadRequest, new BookLikeResultCallback(this));
	}

	void showLikes(List<Book> list) {
		synchronized (this.books) {
			this.books.clear();
			// A null result is treated as an empty list.
			if (list != null) {
				this.books.addAll(list);
			}
			// The adapter is created on the first result only; later results just notify it.
			if (this.adapter == null) {
				this.adapter = new BookGridAdapter(this, this.books);
				this.gridView.setAdapter(this.adapter);
			} else {
				this.adapter.notifyDataSetChanged();
			}
			// An empty list shows the empty refresh view and hides the grid; otherwise the
			// reverse.
			if (this.books.size() == 0) {
				this.emptyRefreshLayout.setVisibility(View.VISIBLE);
				this.gridRefreshLayout.setVisibility(View.GONE);
			} else {
				this.emptyRefreshLayout.setVisibility(View.GONE);
				this.gridRefreshLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_bookbasic_mylikes);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		this.gridRefreshLayout = (CustomGridRefreshLayout)this.findViewById(ViewResIds.gridRefreshLayout);
		this.emptyRefreshLayout = (SwipeRefreshLayout)this.findViewById(ViewResIds.swipeRefreshLayout);
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only while the grid
		// is flung.
		this.gridRefreshLayout.setScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		this.gridView = (GridViewWithHeaderAndFooter)this.findViewById(ViewResIds.gridView);
		// Load-more is off, so each refresh replaces the whole list.
		this.gridRefreshLayout.setLoadMoreEnabled(false);
		BookLikeRefreshListener refreshListener = new BookLikeRefreshListener(this);
		this.gridRefreshLayout.setOnRefreshListener(refreshListener);
		// Both layouts share one listener, so pulling either view triggers the same refresh.
		this.emptyRefreshLayout.setOnRefreshListener(refreshListener);
		this.gridView.setSelection(0);
		this.gridView.setOnItemClickListener(new BookLikeItemClickListener(this));
		// The first refresh runs 200 ms after initViews.
		new Handler().postDelayed(new BookLikeAutoRefresh(this), 200);
	}

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.bookLikeList;
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.wf_book_my_likes);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Image memory cache is cleared whenever the screen pauses.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Nothing happens before the first result has created the adapter.
		if (this.adapter!=null) {
			if (MemberManager.getInstance().isLoggedIn()) {
				List<Book> list = new ArrayList<Book>();
				BookLikeCache likeCache = new BookLikeCache();
				// Keeps only books still liked: if 5 books are shown and one was unliked
				// elsewhere, 4 remain; this loop reads books outside the lock.
				for (Book book : this.books) {
					if (likeCache.isLiked(book.getNbr())) {
						list.add(book);
					}
				}
				synchronized (this.books) {
					this.books.clear();
					this.books.addAll(list);
					this.adapter.notifyDataSetChanged();
				}
			} else {
				// When logged out the list is kept and only redrawn.
				this.adapter.notifyDataSetChanged();
			}
		}
	}

}
