/*
 * Handles the response to deleting the selected photos. It gives refreshListener a copy of the
 * deleted paths, clears the grid selection and hides the selection bar, then on success rebuilds
 * the fragment's albums, date panel, sections and photos the same way as the initial load
 * response.
 */
package com.galnovio.wonderfie.photo.gui;

import android.os.Message;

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

final class PhotoListSelectionResponseListener implements LoadCallback {
	final PhotoListConfirmDeleteListener owner;
	final List selectedPhotos;

	PhotoListSelectionResponseListener(PhotoListConfirmDeleteListener owner, List selectedPhotos) {
		this.owner = owner;
		this.selectedPhotos = selectedPhotos;
	}

	@Override
	public final void onLoaded(LoadResult result) {
		// A fresh list copy is delivered, so the receiver does not share the list given to the
		// loader.
		if(owner.fragment.refreshListener != null) {
			Message message;
			(message = new Message()).obj = new ArrayList();
			((List)message.obj).addAll(selectedPhotos);
			owner.fragment.refreshListener.deliver(message);
		}

		// Selection is cleared and the bar hidden even when the load failed.
		owner.fragment.photoAdapter.clearSelectedPaths();
		owner.fragment.photoAdapter.clearSelection();
		owner.fragment.hideSelectionBar();
		// The rebuild runs only when isFailed() is false and the fragment is still attached to an
		// activity.
		if(!result.isFailed()) {
			if(owner.fragment.getActivity() != null) {
				if(!owner.fragment.isDetached()) {
					Map data = (Map)result.getData();
					// The result map has the same keys as the initial load: "index", "list",
					// "times" and "sections".
					int index = ((Integer)data.get("index")).intValue();
					owner.fragment.albums = (List)data.get("list");

					owner.fragment.selectedAlbum = index;
					owner.fragment.updateTitle(index);
					int iconSize = DensityUtil.dpToPx(owner.fragment.getActivity(), 50.0F);
					owner.fragment.albumAdapter = new AlbumAdapter(owner.fragment.getActivity(), owner.fragment.albums, new ImageDisplayer(owner.fragment.albumGrid, new ImageSize(iconSize, iconSize)));
					owner.fragment.albumAdapter.setSelectedIndex(owner.fragment.selectedAlbum);
					owner.fragment.albumGrid.setAdapter(owner.fragment.albumAdapter);
					owner.fragment.albumGrid.setOnItemClickListener(new PhotoListAlbumItemClickListener(owner.fragment));
					Map times = (Map)data.get("times");
					// Refilled in place, because the date panel's adapter holds this map.
					if(owner.fragment.timeMap == null) {
						owner.fragment.timeMap = new LinkedHashMap();
					}

					owner.fragment.timeMap.clear();
					if(times != null) {
						owner.fragment.timeMap.putAll(times);
					}

					owner.fragment.refreshAlbumList();
					List sections = (List)data.get("sections");
					if(owner.fragment.sections == null) {
						owner.fragment.sections = new ArrayList();
					} else {
						owner.fragment.sections.clear();
					}

					if(sections != null) {
						owner.fragment.sections.addAll(sections);
					}

					if(owner.fragment.photos == null) {
						owner.fragment.photos = new ArrayList();
					} else {
						owner.fragment.photos.clear();
					}

					owner.fragment.photos.addAll(owner.fragment.albums.get(owner.fragment.selectedAlbum).getImages());
					// The grid adapter is created only if none exists yet; otherwise it is
					// notified, since it holds sections and photos.
					if(owner.fragment.photoAdapter == null) {
						StickyGridHeadersGridView grid = owner.fragment.gridView;
						int thumbSize = DeviceUtils.getScreenWidth(owner.fragment.getActivity()) / 10;
						ImageSize size = new ImageSize(thumbSize, thumbSize);
						owner.fragment.photoImageLoader = new ImageDisplayer(grid, size);
						owner.fragment.photoImageLoader.listener = owner.fragment;
						owner.fragment.photoAdapter = new ImageGridAdapter(owner.fragment.getActivity(), owner.fragment.sections, owner.fragment.photos, owner.fragment.columns, owner.fragment.photoImageLoader);
						owner.fragment.gridView.setAdapter(owner.fragment.photoAdapter);
						owner.fragment.photoAdapter.setSelectionListener(new ThumbnailCallback(owner.fragment));
					} else {
						// Unlike the initial load, no saved scroll position is restored here.
						owner.fragment.photoAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
