/*
 * Shows one explore book in a BookView with a bottom comment panel, sharing, abuse reporting and
 * tappable article areas on its pages. initViews shows the parcelled book's share image as a
 * placeholder cover and starts a forced load through BookExploreHandler. The no-argument initViews
 * and showBook then wire the views and render book, and both need book set. currentPage picks
 * which page's layers handleLayerTap searches. Sharing needs a logged-in member; otherwise
 * loadAccount shows a login or open-app dialog.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.handler.BookExploreHandler;
import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.dialog.DropDownMenu;
import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.member.share.ShareDialog;
import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfie.source.mag.MagDetailLayer;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.bookview.BookView;
import com.galnovio.wonderfiebook.AnimationResIds;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;
import com.galnovio.wonderfiebook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookExploreDetailActivity extends MemberLoginBaseActivity implements View.OnClickListener {

	BookBottomFragment bottomFragment;
	View bottomPanel;
	BookView bookView;
	Book book;
	/**
	 * Page index used as the key into layerMap; starts at 0.
	 */
	int currentPage = 0;
	/**
	 * Checked by loadBookInBackground; while true no new load thread starts.
	 */
	boolean loading = false;
	/** Whether the owner's profile was synced (BookExploreDetailLoadTask). */
	boolean owner;
	/** The cover of the book's template, a local URL (BookExploreDetailCoverLoadTask). */
	String coverUrl;
	/**
	 * Format string for the share text; when empty, the resource default is used and kept.
	 */
	String shareContent;
	/**
	 * viewWidth, viewOffsetY and scale are set on the first tap in handleLayerTap; a viewWidth of
	 * 0 means not yet measured.
	 */
	private int viewWidth;
	private int viewOffsetY;
	private float scale;
	/**
	 * Null until the first tap, then maps a page index string to that page's layers.
	 */
	private Map<String, List<MagDetailLayer>> layerMap;

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_bookbasic_bookexplore_detail);
	}

	@Override
	protected final void initViews(final Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			if (bundle.containsKey("bookExplore")) {
				Book book = bundle.getParcelable("bookExplore");
				if (book!=null) {
					// Shows the passed book's share image while the full load runs.
					ImageView cover = (ImageView)findViewById(ViewResIds.coverImage);
					new ImageDisplayer().display(book.getShareImageUrl(), cover);
				}
			}
			// Looked up only when extras exist, and showBook and toggleBottomPanel call it
			// directly, so both need extras to have been present.
			this.bottomFragment = (BookBottomFragment)this.getSupportFragmentManager().findFragmentById(ViewResIds.bottom_fragment);
			LoadRequest loadRequest = new LoadRequest(bundle);
			loadRequest.setForceReload(true);
			BookExploreHandler bookExploreHandler = new BookExploreHandler(this);
			bookExploreHandler.load(2015082101, loadRequest, new BookExploreDetailLoadCallback(this));
		}
	}

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.bookExploreDetail;
	}
	
	@Override
	protected final boolean shouldShowBackButton() {
		return true;
	}
	
	public final void onBookLoaded() {
	}

	@Override
	protected final boolean shouldShowLoginPrompt() {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i==ViewResIds.back_button) {
			finish();
		} else if (i==ViewResIds.menu_button) {
			// Builds a one-entry drop-down for abuse reporting whose item clicks go to the menu
			// listener.
			DropDownMenu dropDownMenu = new DropDownMenu(this, v);
			dropDownMenu.setOnItemClickListener(new BookExploreDetailMenuItemClickListener(this, dropDownMenu));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("img", R.drawable.book_menu_abuse);
			item.put("name", getString(R.string.wf_book_explore_abuse));
			items.add(item);
			// SimpleAdapter pairs the keys with the view ids by position: "img" fills itemImage
			// and "name" fills itemText.
			SimpleAdapter adapter = new SimpleAdapter(WFApp.getInstance(), items, LayoutResIds.dropDownItem, new String[]{"img", "name"}, new int[]{ViewResIds.itemImage, ViewResIds.itemText});
			dropDownMenu.setAdapter(adapter);
			dropDownMenu.show();
		} else if (i==ViewResIds.share_button) {
			// Without a login the share dialog is not shown; loadAccount prompts instead.
			if (!MemberManager.getInstance().isLoggedIn()) {
				this.loadAccount();
			} else {
				// Starts a background load alongside the dialog unless one is already marked as
				// loading.
				this.loadBookInBackground();
				try {
					if (TextUtils.isEmpty(shareContent)) {
						shareContent = getString(R.string.wf_book_explore_share_content);
					}
					// The format receives the author's name, then the book name; an empty image
					// list makes getString(0) throw, so no dialog is shown.
					ShareDialog shareDialog = ShareDialog.newBookShare(BookExploreDetailActivity.this, book.getName(), 
							String.format(shareContent, book.getUser().getName(), book.getName()), 
							book.getShareImageUrl(), book.getImages().getString(0), book.getShareUrl(), StoragePaths.getImageCacheDir());
					shareDialog.setShareTitle("album");
					shareDialog.setShareDescription(String.valueOf(book.getNbr()));
					shareDialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading is stopped and references dropped only when the activity is finishing, not on a
		// configuration-change destroy.
		if (this.isFinishing()) {
			if (this.bookView!=null) {
				this.bookView.stopLoading();
			}
			this.book = null;
			this.bookView = null;
		}
	}
	
	final void loadAccount() {
		// When login is disabled the member gets the open-app dialog instead of the login prompt.
		if (MemberAvatar.isLoginDisabled()) {
			new OpenAppDialog(this).show();
		} else {
			ActionDialog loginDialog = new ActionDialog(this);
			loginDialog.setMessage(R.string.wf_member_unlogin_msg);
			loginDialog.setSecondaryButton(android.R.string.ok, new BookExploreDetailActionListener(this));
			loginDialog.show();
		}
	}
	
	final void loadBookInBackground() {
		if (!this.loading) {
			new Thread(new BookExploreDetailLoadTask(this)).start();
		}
	}

	void startBackgroundTask() {
		// executeParallel runs the cover task on the thread pool rather than the serial AsyncTask
		// queue, so it does not wait behind other tasks.
		AsyncTaskCompat.executeParallel(new BookExploreDetailCoverLoadTask(this), new Void[0]);
	}

	/**
	 * Needs book already loaded, since it reads the name for the title.
	 */
	void initViews() {
		this.bookView = (BookView)findViewById(ViewResIds.book_view);
		this.bottomPanel = findViewById(ViewResIds.bottom_panel);
		findViewById(ViewResIds.back_button).setOnClickListener(this);
		findViewById(ViewResIds.menu_button).setOnClickListener(this);
		findViewById(ViewResIds.share_button).setOnClickListener(this);
		((TextView)findViewById(ViewResIds.book_title)).setText(this.book.getName());
		this.bookView.setPageTurnListener(new BookExploreDetailTouchListener(this));
		((ScrollView)findViewById(ViewResIds.book_scroll)).requestDisallowInterceptTouchEvent(true);
	}

	void showBook() {
		// With no book nothing is rendered.
		if (this.book != null) {
			JSONArray imgs = this.book.getImages();
			this.bookView.load(this, imgs, StoragePaths.getImageCacheDir());
			this.bookView.setPageChangeListener(new BookExploreDetailPageListener(this, imgs));
			this.bookView.populate();
			// The bottom fragment gets the same book as the page view.
			this.bottomFragment.bindBook(this.book);
		}
	}

	void toggleBottomPanel() {
		View panel = this.bottomPanel;
		int showAnim = AnimationResIds.panel_show;
		int hideAnim = AnimationResIds.panel_hide;
		if (panel != null) {
			// A visible panel is hidden through the listener given the panel; a hidden one is made
			// visible first so its show animation can be seen.
			if (panel.getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(this, hideAnim);
				animation.setAnimationListener(new BookExploreDetailHideAnimationListener(this, panel));
				panel.startAnimation(animation);
			} else {
				panel.setVisibility(View.VISIBLE);
				panel.startAnimation(AnimationUtils.loadAnimation(this, showAnim));
			}
		}
		// The comment container is toggled on every call, even when there is no panel.
		this.bottomFragment.toggleCommentContainer();
	}

	void reportAbuse() {
		Bundle bundle = new Bundle();
		// The abuse report identifies the book by getNbr under the key "AlbumNbr".
		bundle.putString("AlbumNbr", this.book.getNbr());
		ActivityState activityState = new ActivityState();
		activityState.setExtras(bundle);
		// Opens BookAbuseActivity with that bundle as its extras.
		openActivity(activityState, BookAbuseActivity.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (this.bookView!=null) {
			// Curling resumes in onResume but pauses only in onStop, so it keeps running while the
			// screen is partly covered.
			this.bookView.resumeCurl();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (this.bookView!=null) {
			this.bookView.pauseCurl();
		}
	}

	/**
	 * Returns true only when a tapped article layer opens its detail screen. The layer map is
	 * parsed once from getLayers as JSON keyed by page index; on a parse error it stays partly
	 * filled or empty and is never parsed again.
	 */
	boolean handleLayerTap(MotionEvent e) {
		// The layer map is built lazily on the first tap.
		if (this.layerMap == null) {
			this.layerMap = new HashMap<String, List<MagDetailLayer>>();
			if (this.book.getLayers() != null) {
				try {
					JSONObject jsonObject = new JSONObject(this.book.getLayers());
					Iterator<?> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						// Each key's array becomes that page's list of layers.
						layerMap.put(key, MagDetailLayer.listFromJson(jsonObject.getJSONArray(key)));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		if (this.viewWidth == 0) {
			this.viewWidth = this.bookView.getContentWidth();
			this.viewOffsetY = this.bookView.getContentHeight() / 2;
			// Worked example: a content width of 1080 gives scale 1080 / 640 = 1.6875, and a
			// content height of 1600 gives viewOffsetY 800.
			this.scale = this.viewWidth / 640.0F;
		}

		// Map the touch point into the 640-wide page coordinate space
		float x = (e.getX()) / scale;
		// With those numbers a tap at (540, 800) maps to x = 540 / 1.6875 = 320 and y = 0 / 1.6875
		// + 480 = 480, so the content's vertical centre lands at page y 480.
		float y = (e.getY() - viewOffsetY) / scale + 480.0F;
		// A page with no layer entry gets null and the tap falls through to false.
		List<MagDetailLayer> layers = layerMap.get(String.valueOf(this.currentPage));
		if (layers != null) {
			Iterator<MagDetailLayer> iterator = layers.iterator();

			while (iterator.hasNext()) {
				MagDetailLayer layer = iterator.next();

				// Edges count as inside, since both bounds use <= and >=.
				if ((layer.getLeft() <= x) && (layer.getLeft() + layer.getWidth() >= x) && 
						(layer.getTop() <= y) && (layer.getTop() + layer.getHeight() >= y)) {

					// Only the first layer containing the point counts: a non-article layer, or an
					// article with empty text, returns false even if a later layer also contains
					// the point.
					if ("article".equals(layer.getType())) {
						LayerExtraArticle extraArticle = LayerExtraArticle.fromJson(layer.getExtra());
						if (!TextUtils.isEmpty(extraArticle.getText())) {
							Bundle bundle = ArticleDetailActivity.createArguments(extraArticle);
							ActivityState activityState = new ActivityState();
							activityState.setExtras(bundle);
							openActivity(activityState, ArticleDetailActivity.class);
							// The transition is set right after starting the activity so it
							// applies to that launch.
							this.overridePendingTransition(AnimationResIds.article_enter, AnimationResIds.article_exit);
							return true;
						}
					}
					return false;
				}
			}
			return false;
		}
		return false;
	}
	
}
