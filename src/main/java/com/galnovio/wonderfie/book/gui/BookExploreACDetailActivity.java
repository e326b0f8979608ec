/*
 * Shows one explore book in a BookView with an action button, and lets a menu item set its first
 * image as a cover. initViews starts a forced load through BookExploreHandler using the intent
 * extras, with a callback given this activity; showBook renders book, so book must be set before
 * it runs. The set-cover item downloads the first image into the image cache while a progress
 * indicator is shown, handing success and network errors to handlers given this activity.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.handler.BookExploreHandler;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.bookview.BookView;
import com.galnovio.wonderfiebook.MenuResIds;
import com.galnovio.wonderfiebook.ViewResIds;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;

import org.json.JSONArray;
import org.json.JSONException;

public class BookExploreACDetailActivity extends BaseActivity {
	
	Book book;
	BookView bookView;
	private String title;

	void showBook() {
		findViewById(ViewResIds.actionButton).setOnClickListener(new BookExploreACDetailMakeClickListener(this));
		// The title comes from the loaded book.
		setTitleText(this.book.getName());
		this.bookView = (BookView)findViewById(ViewResIds.book_view);
		// The book width is the screen width less 90 dp as converted by DensityUtil.
		this.bookView.setBookWidth(DeviceUtils.getScreenWidth(this) - DensityUtil.dipToPx(this, 90.0F));
		this.bookView.setVisibility(View.VISIBLE);
		this.bookView.setLoadCallback(new BookExploreACDetailAnalyticsHandler(this));
		JSONArray imgs = this.book.getImages();
		// Images go to the shared image cache directory before populate lays out the pages.
		this.bookView.load(this, imgs, StoragePaths.getImageCacheDir());
		this.bookView.populate();
	}

	@Override
	protected final String getScreenName() {
		// The "title" extra is read once and kept; a missing or empty extra is read again on every
		// call and can yield null.
		if (TextUtils.isEmpty(title)) {
			title = getIntent().getStringExtra("title");
		}
		return title;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is loaded.
		if (bundle!=null) {
			LoadRequest loadRequest = new LoadRequest(bundle);
			loadRequest.setForceReload(true);
			BookExploreHandler bookExploreHandler = new BookExploreHandler(this);
			bookExploreHandler.load(2015082101, loadRequest, new BookExploreACDetailLoadCallback(this));
		}
	}

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.bookExploreAcDetail;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuResIds.bookExploreAcDetail, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Acts only once a book has loaded; other items go straight to super.
		if (item.getItemId()==ViewResIds.menuSetCover && book!=null) {
			trackEvent(R.string.ga_home_gift_explore_setcover);
			JSONArray imgs = book.getImages();
			// A missing or empty image list does nothing.
			if (imgs!=null && imgs.length()>0) {
				try {
					String imgUrl = imgs.getString(0);
					WFApp.getInstance().showProgress(this, "", false);
					new ImageDisplayer(StoragePaths.getImageCacheDir()).downloadImage(imgUrl, new BookExploreACDetailSaveHandler(this), new BookExploreACDetailNetworkErrorHandler(this));
				} catch (JSONException e) {
					// getString throws before showProgress runs, so a bad first entry is only
					// logged and no progress is left showing.
					e.printStackTrace();
				}
			}
		}
		// super is called whether or not the set-cover item was handled.
		return super.onOptionsItemSelected(item);
	}

}
