/*
 * Removes one chosen image from the selection strip when its remove control is clicked.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

final class RemoveImageClickListener implements View.OnClickListener {

	final FreeCombMagSelectImageActivity activity;
	final View view;
	final String path;

	RemoveImageClickListener(FreeCombMagSelectImageActivity activity, View view, String path) {
		this.activity = activity;
		this.view = view;
		this.path = path;
	}

	@Override
	public final void onClick(View clicked) {
		// The count, the label, the view and the path are updated together; leaving one out would
		// let the label and the strip disagree.
		this.activity.selectedCount--;
		this.activity.updateSelectedText();
		// find and remove selected item
		this.activity.selectedContainer.removeView(this.view);

		// List.remove(Object) drops only the first matching path.
		this.activity.selectedPaths.remove(this.path);
	}
}
