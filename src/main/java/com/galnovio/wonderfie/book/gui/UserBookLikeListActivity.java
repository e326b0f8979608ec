/*
 * Grid of the books a given user has liked, paged through LikedAlbumList. Pull-to-refresh and
 * load-more callbacks fill the shared books list, which appendBooks guards with a lock and shows
 * through a lazily created adapter. On resume, when the viewer is that same user, the list drops
 * books that BookLikeCache no longer marks as liked.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.galnovio.wonderfie.book.adapter.BookGridAdapter;
import com.galnovio.wonderfie.book.cache.BookLikeCache;
import com.galnovio.wonderfie.book.cache.LikedAlbumList;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.view.CustomGridRefreshLayout;
import com.galnovio.wonderfie.view.GridViewWithHeaderAndFooter;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class UserBookLikeListActivity extends BaseActivity {

	CustomGridRefreshLayout refreshLayout;
	SwipeRefreshLayout swipeRefresh;
	GridViewWithHeaderAndFooter gridView;

	User user;
	LikedAlbumList bookLoader;
	BookGridAdapter bookAdapter;
	/**
	 * Shared with the adapter and loader tasks; changes are made while holding its monitor.
	 */
	List<Book> books = new ArrayList<Book>();
	Handler handler = new Handler();
	ResultListener<Book> refreshCallback = new LikeListRefreshCallback(this);
	ResultListener<Book> loadMoreCallback = new LikeListLoadMoreCallback(this);

	final void refreshBooks() {
		if (user != null) {
			// Guarded because the loader is built only from a user passed in the intent.
			bookLoader.refresh(refreshCallback);
		}
	}

	final void appendBooks(List<Book> list) {
		synchronized (books) {
			if (list != null) {
				books.addAll(list);
			}
			// The adapter wraps the same list object, so later appends only need a change
			// notification, not a new adapter.
			if (bookAdapter == null) {
				bookAdapter = new BookGridAdapter(this, books);
				gridView.setAdapter(bookAdapter);
			} else {
				bookAdapter.notifyDataSetChanged();
			}
		}
	}

	final void loadMoreBooks() {
		if (user != null) {
			bookLoader.loadMore(loadMoreCallback);
		}
	}

	final void handleLoadedBooks(List<Book> list) {
		if (!isFinishing()) {
			// Passes the loaded books to a LikeListLoadBooksTask on a new thread, and only while
			// the screen is not finishing.
			new Thread(new LikeListLoadBooksTask(this, list)).start();
		}
	}

	final void showNetworkError() {
		if (!isFinishing()) {
			Toast.makeText(this, R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final String getScreenName() {
		return getString(R.string.wf_book_like);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		// The intent must carry a "user" parcelable, because getUid is called on it right away.
		user = getIntent().getParcelableExtra("user");
		bookLoader = new LikedAlbumList(user.getUid());

		refreshLayout = (CustomGridRefreshLayout) findViewById(ViewResIds.refresh_layout);
		swipeRefresh = (SwipeRefreshLayout) findViewById(ViewResIds.swipe_refresh_layout);
		// Image loading keeps going during a normal scroll but pauses during a fling.
		refreshLayout.setScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

		gridView = (GridViewWithHeaderAndFooter) findViewById(ViewResIds.grid);
		refreshLayout.setGridView(gridView);

		// One listener serves both refresh views, so either gesture triggers the same reload.
		LikeListRefreshListener refreshListener = new LikeListRefreshListener(this);
		refreshLayout.setOnRefreshListener(refreshListener);
		swipeRefresh.setOnRefreshListener(refreshListener);
		refreshLayout.setLoadMoreListener(new LikeListLoadMoreListener(this));

		gridView.setSelection(0);
		gridView.setOnItemClickListener(new LikeListItemClickListener(this));
		// The first load runs 200 ms after the views are set up, through
		// LikeListInitialRefreshTask.
		new Handler().postDelayed(new LikeListInitialRefreshTask(this), 200);
	}

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.bp_act_grid_swipelist;
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.wf_book_like);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The image memory cache is cleared whenever the screen leaves the foreground.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing is done before the first load has created the adapter.
		if (bookAdapter != null) {
			if (!MemberManager.getInstance().isLoggedIn()
					|| !MemberManager.getInstance().getUserNbr().equals(user.getUid())) {
				// 登录用户名与相册作者不相同，说明不是自己的喜欢列表
				bookAdapter.notifyDataSetChanged();
			} else {
				// 登录用户名与相册作者一致，说明是自己的喜欢列表，则在这个列表中移除他取消喜欢的作品
				List<Book> list = new ArrayList<Book>();
				BookLikeCache bookLikeCache = new BookLikeCache();
				// Builds a filtered copy first, keeping only books BookLikeCache still marks as
				// liked, then swaps it into the shared list under the lock.
				for (Book book : books) {
					if (bookLikeCache.isLiked(book.getNbr())) {
						list.add(book);
					}
				}
				synchronized (books) {
					books.clear();
					books.addAll(list);
					bookAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
