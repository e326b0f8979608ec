/*
 * Handles a tap on an album in the album list. It closes the list, and if a different album was
 * picked it records the new index, updates the highlight and title, and asks the fragment's data
 * loader for that album's data.
 */
package com.galnovio.wonderfie.photo.gui;

import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.async.LoadRequest;

import java.util.HashMap;

final class PhotoListAlbumItemClickListener implements AdapterView.OnItemClickListener {
	final PhotoListFragment fragment;

	PhotoListAlbumItemClickListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.fragment.albumListContainer.setVisibility(View.GONE);
		// Tapping the album that is already selected only closes the list, with no reload.
		if(this.fragment.selectedAlbum != position) {
			this.fragment.hideAlbumPanel(false);
			this.fragment.selectedAlbum = position;
			this.fragment.albumAdapter.setSelectedIndex(position);
			this.fragment.albumAdapter.notifyDataSetChanged();
			this.fragment.updateTitle(position);
			HashMap data;
			(data = new HashMap()).put("albums", this.fragment.albums.get(position));
			data.put("cols", Integer.valueOf(this.fragment.columns));
			LoadRequest request;
			(request = new LoadRequest(data)).setForceReload(true);
			request.setUseCache(true);
			this.fragment.getPhotoDataLoader().load(2014101503, request, new AlbumsLoadedCallback(this));
		}
	}
}
