/*
 * Shows book-explore categories as a row of equal-width tabs above a swipeable pager, with
 * pull-to-refresh reloading them. initViews pauses book sync, puts a loading layout in the content
 * frame and posts the first load task to the refresh layout. loadCategories starts a forced load
 * through a BookExploreHandler, and showCategories swaps the loading layout for the content
 * layout, builds one tab per entry of categories and attaches the pager adapter. Tab clicks and
 * page changes go to listeners given this activity, and selectTab keeps the strip's selected state
 * in step with a position.
 */
package com.galnovio.wonderfie.book.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.handler.BookExploreHandler;
import com.galnovio.wonderfie.book.object.BookExpCg;
import com.galnovio.wonderfie.book.session.BookSyncControl;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;
import com.galnovio.wonderfiebook.R;

import java.util.ArrayList;
import java.util.List;

public class BookExplore2Activity extends BaseActivity {
	
	LinearLayout container;
	SwipeRefreshLayout refreshLayout;
	TextView statusText;
	ViewPager viewPager;
	/**
	 * Read by showCategories to build one tab per entry, in list order; a null entry gives the
	 * follow tab.
	 */
	List<BookExpCg> categories = new ArrayList<BookExpCg>();
	/**
	 * Created on the first loadCategories call and reused for every later refresh.
	 */
	BookExploreHandler bookLoader;
	BookExplore2PagerAdapter pagerAdapter;
	/**
	 * Set by showCategories, and selectTab reads it, so selectTab needs showCategories to have run
	 * first.
	 */
	LinearLayout tabStrip;

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_bookbasic_bookexplore);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		// Book sync stays stopped for the life of this screen; onDestroy restarts it.
		BookSyncControl.stopSync();
		container = (LinearLayout)findViewById(ViewResIds.contentFrame);
		// The loading layout fills the container until showCategories clears it.
		container.addView(LayoutInflater.from(this).inflate(LayoutResIds.exploreLoading, container, false));
		refreshLayout = (SwipeRefreshLayout)findViewById(ViewResIds.swipeRefreshLayout);
		statusText = (TextView)findViewById(ViewResIds.emptyText);
		refreshLayout.setColorSchemeColors(Color.parseColor("#679c00"));
		refreshLayout.setOnRefreshListener(new BookExplore2RefreshListener(this));
		// post queues the first load to run on the UI thread after initViews returns, rather than
		// running it inside initViews.
		refreshLayout.post(new BookExplore2LoadTask(this));
	}

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.fragmentActivity;
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.wf_book_explore);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BookSyncControl.startSync();
		this.refreshLayout = null;
		this.statusText = null;
		// Replaces the whole content view with an empty View, detaching the inflated layouts.
		this.setContentView(new View(this));
	}
	
	/**
	 * Only the child at position is selected; a position outside 0 to count-1 leaves every tab
	 * unselected.
	 */
	void selectTab(int position) {
		int count = this.tabStrip.getChildCount();
		for (int i = 0; i < count; i++) {
			this.tabStrip.getChildAt(i).setSelected(position == i);
		}
	}

	void loadCategories() {
		this.refreshLayout.setRefreshing(true);
		// Hides any earlier status message before the new request starts.
		this.statusText.setVisibility(View.GONE);
		if (this.bookLoader == null) {
			this.bookLoader = new BookExploreHandler(this);
		}
		LoadRequest loadRequest = new LoadRequest();
		// A forced reload, so each refresh requests the categories again.
		loadRequest.setForceReload(true);
		this.bookLoader.load(2016022001, loadRequest, new BookExplore2LoadCallback(this));
	}

	/**
	 * Swaps the loading view for the content layout. The tab strip and pager are looked up in the
	 * inflated content view, so they belong to the layout that is now inside the container.
	 */
	void showCategories() {
		// Drops the loading layout, or the content from an earlier call, so repeated calls don't
		// stack layouts or tabs.
		this.container.removeAllViews();
		View contentView = LayoutInflater.from(this).inflate(LayoutResIds.exploreContent, this.container, false);
		this.container.addView(contentView);
		this.tabStrip = (LinearLayout)contentView.findViewById(ViewResIds.tabStrip);
		this.viewPager = (ViewPager)contentView.findViewById(ViewResIds.viewPager);
		LayoutInflater inflater = LayoutInflater.from(this);
		int size = this.categories.size();
		for (int i = 0; i < size; i++) {
			BookExpCg category = this.categories.get(i);
			View tab = inflater.inflate(LayoutResIds.exploreTab, this.tabStrip, false);
			TextView tabTitle = (TextView)tab.findViewById(ViewResIds.itemText);
			View tabMark = tab.findViewById(ViewResIds.tabMark);
			// A null entry gets the following title and never shows the mark.
			if (category != null) {
				tabTitle.setText(category.getExpName());
				if (category.isFavorited()) {
					tabMark.setVisibility(View.VISIBLE);
				} else {
					tabMark.setVisibility(View.GONE);
				}
			} else {
				tabTitle.setText(R.string.wf_follow_following);
				tabMark.setVisibility(View.GONE);
			}
			this.tabStrip.addView(tab);
			tab.setOnClickListener(new BookExplore2TabClickListener(this, i));
		}
		this.pagerAdapter = new BookExplore2PagerAdapter(this, getSupportFragmentManager());
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setOnPageChangeListener(new BookExplore2PageChangeListener(this));
		// Highlights the first tab to match the pager's first page; with no categories nothing is
		// selected.
		selectTab(0);
		// Share the screen width equally between the tabs
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int childCount = this.tabStrip.getChildCount();
		// Guards the division when there are no tabs.
		if (childCount > 0) {
			// Integer division: a 1080-pixel screen with 4 tabs gives 270 each, while 7 tabs give
			// 154 each and leave 2 pixels unused.
			int tabWidth = metrics.widthPixels / childCount;
			for (int i = 0; i < childCount; i++) {
				((LinearLayout.LayoutParams)this.tabStrip.getChildAt(i).getLayoutParams()).width = tabWidth;
			}
		}
	}

}
