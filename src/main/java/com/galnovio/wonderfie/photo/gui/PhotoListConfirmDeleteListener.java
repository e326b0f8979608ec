/*
 * Runs when the delete confirmation's OK button is pressed. It sends the grid's selected paths and
 * the column count to the fragment's data loader, and hands the response to
 * PhotoListSelectionResponseListener.
 */
package com.galnovio.wonderfie.photo.gui;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.dialog.ActionCallback;

import java.util.HashMap;
import java.util.List;

final class PhotoListConfirmDeleteListener implements ActionCallback {
	final PhotoListFragment fragment;

	PhotoListConfirmDeleteListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClicked() {
		// The same list is given to the response listener, which passes a copy to refreshListener
		// after the load.
		List<String> selectedPaths = this.fragment.photoAdapter.getSelectedPaths();
		LoadRequest request;
		(request = new LoadRequest()).setForceReload(true);
		request.setUseCache(true);
		HashMap data;
		(data = new HashMap()).put("selected", selectedPaths);
		data.put("cols", Integer.valueOf(this.fragment.columns));
		request.setData(data);
		this.fragment.getPhotoDataLoader().load(2015031001, request, new PhotoListSelectionResponseListener(this, selectedPaths));
	}
}
