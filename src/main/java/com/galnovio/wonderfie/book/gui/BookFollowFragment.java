/*
 * Shows the books the user follows in a pull-to-refresh grid with paging. The view is built once
 * and kept in rootView, so later onCreateView calls reuse it. Loads go through BookFollowService:
 * first pages arrive at firstPageCallback and later pages at nextPageCallback. Both write into
 * books under a lock on that list, which the adapter also displays. onResume compares the saved
 * sync time with FollowChecker's tick to decide whether to refresh the service and schedule a
 * reload.
 */
package com.galnovio.wonderfie.book.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.cache.ResultListener;
import com.galnovio.wonderfie.book.adapter.BookGridAdapter;
import com.galnovio.wonderfie.book.cache.BookCounterLoader;
import com.galnovio.wonderfie.book.cache.BookFollowService;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.object.BookCounter;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.member.api.FollowChecker;
import com.galnovio.wonderfie.view.CustomGridRefreshLayout;
import com.galnovio.wonderfie.view.GridViewWithHeaderAndFooter;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BookFollowFragment extends BaseFragment{
    /**
     * Shared with the adapter and both listeners; writers lock on this object and never replace
     * the reference.
     */
    List<Book> books = new ArrayList<Book>();
    CustomGridRefreshLayout refreshLayout;
    GridViewWithHeaderAndFooter gridView;
    SwipeRefreshLayout swipeLayout;
    /**
     * True from the start of a first-page load until BookFollowDataListener.onFinish; onResume
     * reads it to decide whether to stop a pull spinner.
     */
    boolean loading = false;
    BookGridAdapter adapter;
    Handler handler = new Handler();
    /**
     * Marks the first onResume, which always schedules a load; later resumes reload only when the
     * list is stale.
     */
    private boolean firstResume = true;
    ResultListener<Book> firstPageCallback = new BookFollowDataListener(this);
    ResultListener<Book> nextPageCallback = new BookFollowPageListener(this);
    private View rootView;
    BookFollowService bookService;

    public final static BookFollowFragment newInstance(){
		return new BookFollowFragment();
	}

    /**
     * Stale only when FollowChecker's tick is positive and newer than the saved sync time. For
     * example, tick 5000 with saved 4000 gives true; tick 5000 with nothing saved reads 0 and
     * gives true; a tick of 0 gives false whatever was saved.
     */
    private static boolean shouldRefreshFollowList() {
        long lastTick = FollowChecker.getLocalTick();
        if(lastTick>0){
            SharedPreferences prefs = WFApp.getInstance().getSharedPreferences("BookFollowList", Context.MODE_PRIVATE);
            long cacheSyncTime = prefs.getLong("lastTick", 0);
            if(cacheSyncTime<lastTick){
                return true;
            }
        }
        return false;
    }

    @Override
	protected final int getLayoutId() {
		return LayoutResIds.book_follow_fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView==null){
			rootView = super.onCreateView(inflater, container,
                    savedInstanceState);
            bookService = new BookFollowService();
			refreshLayout = (CustomGridRefreshLayout)rootView.findViewById(ViewResIds.grid_refresh_layout);
			swipeLayout = (SwipeRefreshLayout)rootView.findViewById(ViewResIds.empty_refresh_layout);
			refreshLayout.setScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
			gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(ViewResIds.follow_grid_view);
			refreshLayout.setGridView(gridView);
			// One listener serves the grid's pull and the empty layout's pull, so either one
			// starts the same first-page load.
			SwipeRefreshLayout.OnRefreshListener refreshListener = new BookFollowRefreshListener(this);
			refreshLayout.setOnRefreshListener(refreshListener);
			swipeLayout.setOnRefreshListener(refreshListener);
			refreshLayout.setLoadMoreListener(new BookFollowLoadMoreListener(this));
			gridView.setSelection(0);
			gridView.setOnItemClickListener(new BookFollowItemClickListener(this));
		}
		return rootView;
	}

	/**
	 * Every caller shown holds the books lock. Counters are fetched in one batch keyed by each
	 * book's nbr, and a book without a match keeps its old counter.
	 */
	final void refreshCounters(){
		if(books!=null){
			int count = books.size();
			if(count>0){
				//更新书籍计数
				List<String> nbrs = new ArrayList<String>();
				for(Book book : books){
					nbrs.add(book.getNbr());
				}
				Map<String, BookCounter> counterMap = new BookCounterLoader().loadCounters(nbrs, false);
				for(int i=0; i<count; i++){
					Book book = books.get(i);
					BookCounter counter = counterMap.get(book.getNbr());
					if(counter!=null){
						book.setCounter(counter);
					}
				}
			}
		}
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Marks the service for refresh only when the cache is stale, but the 200 ms delayed load
		// is posted on every first resume.
		if(firstResume) {
            if(shouldRefreshFollowList()){
                bookService.refresh();
            }
			firstResume = false;
			new Handler().postDelayed(new BookFollowAutoRefresh(this), 200);
		}else{
			// Counters are reloaded before redrawing, since they may have changed while the
			// fragment was away.
			if(adapter!=null){
				synchronized (books) {
					refreshCounters();
					adapter.notifyDataSetChanged();
				}
			}
			//如果当前还没进行下拉刷新操作
			if(!refreshLayout.isRefreshing()){
                if(shouldRefreshFollowList()){
                    bookService.refresh();
                    if(adapter!=null){
                        new Handler().postDelayed(new BookFollowDelayedRefresh(this), 200);
                    }
                }
			}
			//下拉刷新被触发
			else{
                if(shouldRefreshFollowList()){
                    bookService.refresh();
                }
                if(!loading)refreshLayout.setRefreshing(false);
			}
		}
	}
	
}
