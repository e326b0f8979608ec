/*
 * Handles a tap on one grid thumbnail. In multiple selection mode the tap toggles the check box
 * and adds or removes the path in the adapter's selected list. The selection listener, if set,
 * then gets the cached bitmap and the path.
 */
package com.galnovio.wonderfie.photo.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.photo.object.ImageItem;

final class ImageClickListener implements View.OnClickListener {
	
	final ImageGridAdapter adapter;
	
	final CheckBox checkBox;
	final String path;
	final ImageItem item;
	final ImageView thumbnail;
	
	ImageClickListener(ImageGridAdapter adapter, CheckBox checkBox,
			String path, ImageItem item, ImageView thumbnail) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.path = path;
		this.item = item;
		this.thumbnail = thumbnail;
	}
	
	@Override
	public final void onClick(View v) {
		if (adapter.selectionMode == ImageGridAdapter.SELECTION_MULTIPLE) {
			checkBox.toggle();
			if (checkBox.isChecked()) {
				// selectedPaths is non-null here because ImageLongClickListener creates it before
				// switching to multiple mode.
				adapter.selectedPaths.add(path);
			} else {
				adapter.selectedPaths.remove(path);
			}
		}

		if (adapter.selectionListener != null) {
			Bitmap bitmap = adapter.imageLoader.getCachedBitmap(item);
			adapter.selectionListener.onImageClicked(bitmap, path);
			Logger.debug(getClass(), "path:" + path);
		}
	}
}
