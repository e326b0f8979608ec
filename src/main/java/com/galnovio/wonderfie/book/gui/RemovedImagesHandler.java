/*
 * Drops every selected image whose path is in the message's list, updating the count, the path
 * list and the thumbnail views, then refreshes the label once.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.view.View;

import com.galnovio.wonderfie.util.MessageCallback;

import java.util.List;

final class RemovedImagesHandler implements MessageCallback {

	final FreeCombMagSelectImageActivity activity;

	RemovedImagesHandler(FreeCombMagSelectImageActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void deliver(Message message) {
		List<String> paths = (List<String>) message.obj;
		int size = this.activity.selectedPaths.size();
		// walk backwards so removals do not shift the entries still to visit
		for (int i = size - 1; i >= 0; i--) {
			String path = this.activity.selectedPaths.get(i);
			// Paths are matched by string equality through List.contains, and the thumbnail
			// removed is the child whose tag equals the path.
			if (paths.contains(path)) {
				activity.selectedCount--;
				// remove(path) takes out the first equal entry; without duplicate paths that is
				// the one at i.
				activity.selectedPaths.remove(path);

				View child = activity.selectedContainer.findViewWithTag(path);
				activity.selectedContainer.removeView(child);
			}
		}
		activity.updateSelectedText();
	}
}
