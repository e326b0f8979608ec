/*
 * Runs when the preview's delete confirmation is accepted. It deletes both the shown file and its
 * source path, broadcasts photo and history refreshes, then leaves the preview and records the
 * event.
 */
package com.galnovio.wonderfie.photo.gui;

import android.os.Bundle;

import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.dialog.ActionCallback;
import com.galnovio.wonderfie.util.StoragePaths;

final class PhotoPreviewDeleteListener implements ActionCallback {
	final PhotoPreviewActivity activity;

	PhotoPreviewDeleteListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClicked() {
		StoragePaths.deleteFile(this.activity.filePath);
		StoragePaths.deleteFile(this.activity.originalPath);
		// PhotoListFragment reloads its grid when it receives this action.
		WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.photo.refresh", (Bundle) null);
		WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.history.refresh", (Bundle) null);
		// The preview is closed only after both broadcasts are sent.
		this.activity.onBackPressed();
		this.activity.trackEvent(R.string.ga_delete);
	}
}
