/*
 * Fragment that shows the device's photos in a sticky-header grid, with an album list and a date
 * panel that jumps to a section. onCreate picks the column count from config and saved
 * preferences. onActivityCreated binds the views and listeners, then loadPhotos asks
 * AlbumPageHandler for data. PhotoListLoadResponseListener fills albums, timeMap, sections and
 * photos and builds the adapters. The helper listener classes in this package work directly on its
 * package-private fields to switch albums, show or hide panels and delete the selection. A refresh
 * broadcast reloads everything.
 */
package com.galnovio.wonderfie.photo.gui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.gui.ActionBarItem;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.gui.OptionPanel;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.photo.adapter.AlbumAdapter;
import com.galnovio.wonderfie.photo.adapter.AlbumGroupAdapter;
import com.galnovio.wonderfie.photo.adapter.ImageGridAdapter;
import com.galnovio.wonderfie.photo.thumbnail.ImageDisplayer;
import com.galnovio.wonderfie.photo.thumbnail.LoadCallback;
import com.galnovio.wonderfie.photo.loader.AlbumPageHandler;
import com.galnovio.wonderfie.photo.object.AlbumItem;
import com.galnovio.wonderfie.photo.object.DateSection;
import com.galnovio.wonderfie.photo.object.ImageItem;
import com.galnovio.wonderfie.photo.object.SectionItem;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.MessageCallback;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;
import java.util.Map;

public final class PhotoListFragment extends BaseFragment implements View.OnClickListener, LoadCallback {
	AlbumAdapter albumAdapter;
	ListView albumGrid;
	LinearLayout albumListContainer;
	LinearLayout albumPanel;
	private ExpandableListView albumListView;
	List<AlbumItem> albums;
	/**
	 * Starts at 4 but onCreate replaces it with a saved or configured value; ImageGridAdapter and
	 * the grid must be told whenever it changes.
	 */
	int columns;
	/**
	 * Allowed column counts, parsed from the "cols" config entry, or {4, 6, 8} when that entry is
	 * empty.
	 */
	private int[] columnOptions;
	StickyGridHeadersGridView gridView;
	private boolean hasVideo;
	private boolean pickMode;
	private AlbumPageHandler photoDataLoader;
	ImageGridAdapter photoAdapter;
	ImageDisplayer photoImageLoader;
	/**
	 * Images of the selected album. The list is shared with ImageGridAdapter, so it is refilled in
	 * place, never replaced.
	 */
	List<ImageItem> photos;
	OnImageReadyListener pickListener;
	MessageCallback refreshListener;
	AlbumGroupAdapter sectionAdapter;
	List<DateSection> sections;
	/**
	 * Index into albums; updateTitle, showAlbum and getCurrentAlbumId all read albums at this
	 * index.
	 */
	int selectedAlbum;
	ImageView scrollTopButton;
	/**
	 * Backs the date panel's AlbumGroupAdapter and is refilled in place. Its size is used as the
	 * panel's group count.
	 */
	Map<String, List<SectionItem>> timeMap;
	private TextView titleView;
	/**
	 * While true, onDestroy saves the grid's first visible position and each successful load
	 * scrolls back to it.
	 */
	boolean restoreSelection;
	/**
	 * Set by the scroll listener on its first onScroll. From then on, only scroll-state changes
	 * update the scroll-to-top button.
	 */
	boolean userScrolling;

	public PhotoListFragment() {
		this.columns = 4;
		this.pickMode = false;
		this.restoreSelection = true;
		this.userScrolling = false;
		this.selectedAlbum = 0;
	}

	void hideAlbumPanel(boolean animated) {
		// The panel fades out while the list slides out. PhotoListHideAlbumPanelAnimListener sets
		// it to GONE when the slide ends, so it stays visible until then.
		if(animated) {
			Animation slideOut = AnimationUtils.loadAnimation(this.getActivity(), R.anim.time_list_out);
			slideOut.setAnimationListener(new PhotoListHideAlbumPanelAnimListener(this));
			Animation fadeOut;
			(fadeOut = AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.fade_out)).setDuration(350L);
			this.albumPanel.startAnimation(fadeOut);
			this.albumListView.startAnimation(slideOut);
		} else {
			this.albumPanel.setVisibility(View.GONE);
		}

	}

	void scrollToSection(int position) {
		// gridView is null before onActivityCreated and after a finishing onDestroy.
		if(this.gridView != null) {
			this.gridView.setSelection(position);
		}

	}

	/**
	 * Shows the album just switched to: data is buildDateSections' map for it ("times",
	 * "sections"). timeMap, sections and photos are refilled in place, because the date panel and
	 * grid adapters hold them.
	 */
	final void showAlbum(Map data) {
		// A result that arrives after the fragment has left its activity is dropped.
		if(this.getActivity() == null || this.isDetached()) {
			return;
		}

		Map times = (Map)data.get("times");
		this.timeMap.clear();
		if(times != null) {
			this.timeMap.putAll(times);
		}

		this.refreshAlbumList();
		List newSections = (List)data.get("sections");
		this.sections.clear();
		if(newSections != null) {
			this.sections.addAll(newSections);
		}

		this.photos.clear();
		// selectedAlbum must already point at the album the data belongs to; the album click
		// listener sets it before loading.
		this.photos.addAll(this.albums.get(this.selectedAlbum).getImages());
		this.photoAdapter.notifyDataSetChanged();
	}

	public final boolean isAlbumPanelShowing() {
		// False before onActivityCreated has bound the panel.
		return this.albumPanel != null && this.albumPanel.getVisibility() == View.VISIBLE;
	}

	public final void closeAlbumPanel() {
		this.hideAlbumPanel(true);
	}

	final void updateTitle(int index) {
		// Throws if index is outside albums, so albums must be loaded first.
		AlbumItem album = this.albums.get(index);
		this.titleView.setText(album.getBucketName());
	}

	final void hideAlbumList() {
		Animation animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.album_list_out);
		// The container is set to GONE only when the slide-out ends, by
		// PhotoListHideAlbumAnimListener.
		animation.setAnimationListener(new PhotoListHideAlbumAnimListener(this));
		this.albumGrid.startAnimation(animation);
	}

	private void showAlbumPanel() {
		this.albumPanel.setVisibility(View.VISIBLE);
		Animation slideIn = AnimationUtils.loadAnimation(this.getActivity(), R.anim.time_list_in);
		Animation fadeIn;
		(fadeIn = AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.fade_in)).setDuration(350L);
		this.albumPanel.startAnimation(fadeIn);
		this.albumListView.startAnimation(slideIn);
		// Expands every group so all date sections are listed. The count comes from timeMap, the
		// map the section adapter was built on.
		int groupCount = this.timeMap.size();

		for(int group = 0; group < groupCount; ++group) {
			this.albumListView.expandGroup(group);
		}
	}

	private void loadPhotos() {
		LoadRequest request = new LoadRequest(Integer.valueOf(this.columns));
		request.setForceReload(true);
		request.setUseCache(true);
		request.markCompleted();
		// The column count travels as the request data, and the result is handled by
		// PhotoListLoadResponseListener.
		this.getPhotoDataLoader().load(2014101502, request, new PhotoListLoadResponseListener(this));
	}

	final void updateSelectedTitle() {
		OptionPanel titleBar = this.getSelectionCallback();
		// Does nothing when there is no selection bar to title.
		if(titleBar != null) {
			titleBar.setTitle(this.getString(R.string.wf_basic_selected, Integer.valueOf(this.photoAdapter.getSelectedCount())));
		}
	}

	final void hideScrollTopButton() {
		// Only a visible button is animated, so repeated calls while it is hidden do not restart
		// the animation; the listener sets GONE at the end.
		if(this.scrollTopButton.getVisibility() == View.VISIBLE) {
			Animation animation;
			(animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.go_top_out)).setDuration(800L);
			animation.setAnimationListener(new PhotoListHideScrollTopAnimListener(this));
			this.scrollTopButton.startAnimation(animation);
		}

	}

	final AlbumPageHandler getPhotoDataLoader() {
		// Created once per fragment, but setAllAlbums is applied on every call, so a later
		// setHasVideo takes effect on the next load.
		if(this.photoDataLoader == null) {
			this.photoDataLoader = new AlbumPageHandler(this.getActivity());
		}

		this.photoDataLoader.setAllAlbums(this.hasVideo);
		return this.photoDataLoader;
	}

	final void refreshAlbumList() {
		// The adapter is built on the timeMap instance the first time. Later calls only notify it,
		// which is why callers refill timeMap rather than replacing it.
		if(this.sectionAdapter == null) {
			this.sectionAdapter = new AlbumGroupAdapter(this.getActivity(), this.timeMap);
			this.albumListView.setAdapter(this.sectionAdapter);
		} else {
			this.sectionAdapter.notifyDataSetChanged();
		}

		// Scrolls the panel back to its first row after each refresh.
		this.albumListView.setSelection(0);
		int groupCount = this.timeMap.size();

		for(int group = 0; group < groupCount; ++group) {
			this.albumListView.expandGroup(group);
		}

	}

	// Asks for confirmation before deleting the selected photos.
	final void confirmDeleteSelected() {
		// Does nothing when the adapter is missing or nothing is selected. Cancel has no callback;
		// OK runs PhotoListConfirmDeleteListener.
		if(this.photoAdapter != null && this.photoAdapter.getSelectedCount() != 0) {
			ActionDialog dialog = new ActionDialog(this.getActivity());
			dialog.setMessage(R.string.wf_myphoto_photo_delete_msg);
			dialog.setPrimaryButton(android.R.string.cancel, null);
			dialog.setSecondaryButton(android.R.string.ok, new PhotoListConfirmDeleteListener(this));
			dialog.show();
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.photo_list;
	}

	// 0 cycles the column count, 1 toggles the time panel, 2 opens the bookshelf.
	@Override
	protected final void onMenuSelected(int itemId) {
		if(itemId == 0) {
			// Finds the position of the current count in columnOptions. If the count is not
			// listed, the loop falls through with index 0.
			int count = this.columnOptions.length;
			int index = 0;

			while(true) {
				if(index < count) {
					if(this.columns == this.columnOptions[index]) {
						break;
					}

					++index;
					continue;
				}

				index = 0;
				break;
			}

			int next;
			// Wraps to the start. With {4, 6, 8} and columns 8, index 2 gives next 3, which wraps
			// to 0, so columns becomes 4.
			if((next = index + 1) >= this.columnOptions.length) {
				next = 0;
			}

			this.columns = this.columnOptions[next];
			// Counts other than 6 and 8 keep the 4-column icon.
			int icon = R.drawable.photos_ic_display4;
			if(this.columns == 6) {
				icon = R.drawable.photos_ic_display6;
			} else if(this.columns == 8) {
				icon = R.drawable.photos_ic_display8;
			}

			((ImageView)this.getView().findViewById(itemId)).setImageResource(icon);
			// Stored under the key that onCreate reads, so the choice survives restarts.
			WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("photolist_display_cols", this.columns).commit();
			this.showMessage(R.string.ga_photo_switch_cols, "" + this.columns);
			if(this.gridView != null) {
				this.gridView.setNumColumns(this.columns);
			}

			if(this.photoAdapter != null) {
				this.photoAdapter.setColumnCount(this.columns);
				this.photoAdapter.notifyDataSetChanged();
			}
		} else if(itemId == 1) {
			if(this.albumPanel.getVisibility() == View.VISIBLE) {
				this.hideAlbumPanel(true);
			} else {
				this.showAlbumPanel();
			}
		} else if(itemId == 2) {
			this.startActivityByName(null, "com.galnovio.wonderfie.book.gui.BookListMainActivity");
			this.showMessageRes(R.string.ga_bookbasic_bookshelf);
		}

	}

	/**
	 * Reloads on the photo refresh broadcast, which PhotoPreviewDeleteListener sends after
	 * deleting a file.
	 */
	@Override
	protected final void onActionReceived(Context context, Intent intent) {
		if("com.galnovio.wonderfie.action.photo.refresh".equals(intent.getAction())) {
			this.loadPhotos();
		}

	}

	@Override
	protected final void registerActions(IntentFilter filter) {
		this.addAction("com.galnovio.wonderfie.action.photo.refresh", filter);
	}

	public final void setRefreshListener(MessageCallback listener) {
		this.refreshListener = listener;
	}

	public final void setPickListener(OnImageReadyListener listener) {
		this.pickListener = listener;
	}

	public final void setHasVideo(boolean hasVideo) {
		// Read by getPhotoDataLoader, so it applies to loads started after this call.
		this.hasVideo = hasVideo;
		Logger.debug(this.getClass(), "hasVideo:" + hasVideo);
	}

	@Override
	protected final void initData() {
		// The column switch is offered only when there are at least two counts to cycle through.
		if(this.columnOptions.length > 1) {
			int icon = R.drawable.photos_ic_display4;
			if(this.columns == 6) {
				icon = R.drawable.photos_ic_display6;
			} else if(this.columns == 8) {
				icon = R.drawable.photos_ic_display8;
			}

			this.addActionItem(new ActionBarItem(0, "", icon));
		}

		if(!"true".equals(ConfigManager.getInstance().getValue("WonderfiePhoto", "disableDate"))) {
			this.addActionItem(new ActionBarItem(1, "", R.drawable.photos_ic_time));
		}

		// The bookshelf item needs the "toMyBook" config set to "enable" and the fragment not to
		// be in pick mode.
		if("enable".equals(ConfigManager.getInstance().getValue("WonderfiePhoto", "toMyBook")) && !this.pickMode) {
			this.addActionItem(new ActionBarItem(2, this.getString(R.string.wf_book_my), 0));
		}

	}

	@Override
	protected final boolean hasLeftIcon() {
		return true;
	}

	/**
	 * Pick mode shows a close icon instead of back. pickMode is read here and in initData, so
	 * enablePickMode only has an effect if called before those run.
	 */
	@Override
	protected final int getRightIconRes() {
		return this.pickMode?R.drawable.basic_ic_title_close:R.drawable.basic_ic_title_back;
	}

	@Override
	protected final View.OnClickListener getBackListener() {
		return new PhotoListBackClickListener(this);
	}

	@Override
	protected final boolean hasCustomTitleBar() {
		return true;
	}

	public final void enablePickMode() {
		this.pickMode = true;
	}

	/**
	 * Requires albums to be loaded.
	 */
	public final int getCurrentAlbumId() {
		return this.albums.get(this.selectedAlbum).getBucketId();
	}

	/**
	 * Views are bound first because the load response reads gridView and albumGrid; loadPhotos
	 * therefore runs last.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.info(this.getClass(), "onActivityCreated");
		this.gridView = (StickyGridHeadersGridView)this.getView().findViewById(R.id.photo_grid);
		this.gridView.setNumColumns(this.columns);
		this.gridView.setAreHeadersSticky(true);
		this.gridView.setFastScrollEnabled(false);
		this.gridView.setFastScrollAlwaysVisible(false);
		this.albumListView = (ExpandableListView)this.getView().findViewById(R.id.time_list);
		ExpandableListView listView = this.albumListView;
		PhotoListAlbumChildClickListener childClickListener = new PhotoListAlbumChildClickListener(this);
		listView.setOnChildClickListener(childClickListener);
		this.albumPanel = (LinearLayout)this.getView().findViewById(R.id.time_panel);
		this.albumPanel.setOnClickListener(this);
		this.albumGrid = (ListView)this.getView().findViewById(R.id.album_list);
		this.albumListContainer = (LinearLayout)this.getView().findViewById(R.id.album_list_layout);
		this.albumListContainer.setOnClickListener(this);
		this.titleView = this.getTitleView();
		this.scrollTopButton = (ImageView)this.getView().findViewById(R.id.go_top);
		this.scrollTopButton.setOnClickListener(this);
		PhotoListScrollListener scrollListener = new PhotoListScrollListener(this);
		this.gridView.setOnScrollListener(scrollListener);
		this.loadPhotos();
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if(id == R.id.time_panel) {
			this.hideAlbumPanel(true);
		} else if(id == R.id.album_list_layout) {
			this.hideAlbumList();
			return;
		}

		// Jumps to the top and hides the button at once, without the fade-out animation.
		if(id == R.id.go_top) {
			this.scrollToSection(0);
			this.scrollTopButton.setVisibility(View.GONE);
			this.showMessageRes(R.string.ga_photo_gotop);
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		String[] values = ConfigManager.getInstance().getValue("WonderfiePhoto", "cols").split(",");
		int count = values.length;
		// A blank config value splits into a single empty string and falls back to the defaults.
		// Otherwise "3,5" gives {3, 5}, and entries that do not parse become 0.
		if(count > 0 && (count != 1 || !TextUtils.isEmpty(values[0]))) {
			this.columnOptions = new int[count];

			for(int index = 0; index < count; ++index) {
				this.columnOptions[index] = DensityUtil.parseIntOrDefault(values[index], Integer.valueOf(0));
			}
		} else {
			this.columnOptions = new int[]{4, 6, 8};
		}

		// The saved count is used only if it is still one of the options; otherwise the first
		// option is used.
		int savedColumns = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).getInt("photolist_display_cols", 0);
		boolean knownColumns = false;
		for(int option : this.columnOptions) {
			if(option == savedColumns) {
				knownColumns = true;
			}
		}

		if(knownColumns) {
			this.columns = savedColumns;
		} else {
			this.columns = this.columnOptions[0];
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Saves the first visible grid position for PhotoListLoadResponseListener to restore.
		if(this.restoreSelection) {
			WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("photoList_last_selection", this.gridView.getFirstVisiblePosition()).commit();
		}

		// Views, adapters and the loader are released only when the activity itself is finishing.
		if(this.getActivity() != null && this.getActivity().isFinishing()) {
			// photos is filled by the same load response that creates the thumbnail displayer.
			if(this.photos != null) {
				this.photoImageLoader.shutdown();
			}

			this.photoImageLoader = null;
			this.gridView = null;
			this.albumListView = null;
			this.albumPanel = null;
			this.photoAdapter = null;
			this.albums = null;
			this.timeMap = null;
			this.sectionAdapter = null;
			this.albumListContainer = null;
			this.albumGrid = null;
			this.albumAdapter = null;
			this.titleView = null;
			this.photoDataLoader = null;
		}

	}
}
