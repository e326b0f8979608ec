/*
 * Handles the result of the fragment's initial or refresh photo load. It rebuilds the album list
 * adapter and refills the date sections, section list and photo list in place. It builds the photo
 * grid adapter on the first load and only notifies it on later loads. Finally it scrolls back to
 * the saved position.
 */
package com.galnovio.wonderfie.photo.gui;

import android.content.Context;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.photo.adapter.AlbumAdapter;
import com.galnovio.wonderfie.photo.adapter.ImageGridAdapter;
import com.galnovio.wonderfie.photo.thumbnail.ImageDisplayer;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PhotoListLoadResponseListener implements LoadCallback {
	final PhotoListFragment fragment;

	PhotoListLoadResponseListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public final void onLoaded(LoadResult result) {
		// The rebuild runs only when isFailed() is false and the fragment is still attached to an
		// activity.
		if(!result.isFailed()) {
			if(fragment.getActivity() != null) {
				if(!fragment.isDetached()) {
					Map data = (Map)result.getData();
					// The data map carries "index" (the album to select), "list" (all albums),
					// "times" (the date panel map) and "sections" (grid headers).
					int index = ((Integer)data.get("index")).intValue();
					fragment.albums = (List)data.get("list");

					fragment.selectedAlbum = index;
					fragment.updateTitle(index);
					// The album list's thumbnails are 50dp squares, converted to pixels for the
					// displayer.
					int iconSize = DensityUtil.dpToPx(fragment.getActivity(), 50.0F);
					fragment.albumAdapter = new AlbumAdapter(fragment.getActivity(), fragment.albums, new ImageDisplayer(fragment.albumGrid, new ImageSize(iconSize, iconSize)));
					fragment.albumAdapter.setSelectedIndex(fragment.selectedAlbum);
					fragment.albumGrid.setAdapter(fragment.albumAdapter);
					fragment.albumGrid.setOnItemClickListener(new PhotoListAlbumItemClickListener(fragment));
					Map times = (Map)data.get("times");
					// timeMap is created once and then refilled, because refreshAlbumList's
					// adapter keeps the same instance.
					if(fragment.timeMap == null) {
						fragment.timeMap = new LinkedHashMap();
					}

					fragment.timeMap.clear();
					if(times != null) {
						fragment.timeMap.putAll(times);
					}

					fragment.refreshAlbumList();
					List sections = (List)data.get("sections");
					// Cleared rather than replaced, because ImageGridAdapter holds this list.
					if(fragment.sections == null) {
						fragment.sections = new ArrayList();
					} else {
						fragment.sections.clear();
					}

					if(sections != null) {
						fragment.sections.addAll(sections);
					}

					if(fragment.photos == null) {
						fragment.photos = new ArrayList();
					} else {
						fragment.photos.clear();
					}

					fragment.photos.addAll(fragment.albums.get(fragment.selectedAlbum).getImages());
					// The grid adapter is built only on the first load and holds sections and
					// photos; later loads just notify it.
					if(fragment.photoAdapter == null) {
						StickyGridHeadersGridView grid = fragment.gridView;
						// Thumbnails are square at a tenth of the screen width; for example, 1080
						// pixels gives 108 by 108.
						int thumbSize = DeviceUtils.getScreenWidth(fragment.getActivity()) / 10;
						ImageSize size = new ImageSize(thumbSize, thumbSize);
						fragment.photoImageLoader = new ImageDisplayer(grid, size);
						// The fragment receives the displayer's load callbacks as its
						// LoadCallback.
						fragment.photoImageLoader.listener = fragment;
						fragment.photoAdapter = new ImageGridAdapter(fragment.getActivity(), fragment.sections, fragment.photos, fragment.columns, fragment.photoImageLoader);
						fragment.gridView.setAdapter(fragment.photoAdapter);
						fragment.photoAdapter.setSelectionListener(new ThumbnailCallback(fragment));
					} else {
						fragment.photoAdapter.notifyDataSetChanged();
					}

					// Restores the first visible position that onDestroy saved, defaulting to 0.
					if(fragment.restoreSelection) {
						int lastPosition = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).getInt("photoList_last_selection", 0);
						fragment.scrollToSection(lastPosition);
					}
				}
			}
		}
	}
}
