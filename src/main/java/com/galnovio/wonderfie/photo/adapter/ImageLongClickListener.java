/*
 * Starts multiple selection from a long press when the adapter is not yet selecting. It resets the
 * selected paths to just this cell's path, switches the mode, redraws, and notifies the listener.
 * It returns true to consume the press only in that case and returns false otherwise.
 */
package com.galnovio.wonderfie.photo.adapter;

import android.view.View;

import java.util.ArrayList;

final class ImageLongClickListener implements View.OnLongClickListener {

	final ImageGridAdapter adapter;
	final String path;
	ImageLongClickListener(ImageGridAdapter adapter, String path) {
		this.adapter = adapter;
		this.path = path;
	}

    @Override
    public final boolean onLongClick(View v) {
	    boolean result = false;
	    if (adapter.selectionMode == ImageGridAdapter.SELECTION_NONE) {
	        if (adapter.selectedPaths == null) {
	            adapter.selectedPaths = new ArrayList<String>();
	        } else {
	            adapter.selectedPaths.clear();
	        }
	        adapter.selectedPaths.add(path);
	        adapter.selectionMode = ImageGridAdapter.SELECTION_MULTIPLE;
	        adapter.notifyDataSetChanged();
	        if (adapter.selectionListener != null) {
	            adapter.selectionListener.onSelectionStarted();
	        }
	        result = true;
	    }
	    return result;
	}
}
