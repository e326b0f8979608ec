/*
 * UI-thread step after the grab-cut save: dismisses progress, then routes by the activity's useFor
 * mode. "Return" mode hands the path and result code back to the caller whatever the code; any
 * other mode opens the photo preview only when the save did not fail.
 */
package com.galnovio.wonderfie.gui;

import android.content.Intent;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.photo.gui.PhotoActivity;
import com.galnovio.wonderfie.photo.gui.PhotoPreviewActivity;
import com.galnovio.wonderfie.touch.PhotoTouchHelper;
import com.galnovio.wonderfiegraph.R;

final class GrabCutSaveResultTask implements Runnable {

	final GrabCutSaveTask owner;
	final String filePath;
	final int resultCode;

	GrabCutSaveResultTask(GrabCutSaveTask owner, String filePath, int resultCode) {
		this.owner = owner;
		this.filePath = filePath;
		this.resultCode = resultCode;
	}

	@Override
	public final void run() {
		WFApp.getInstance().dismissProgress();
		// Compared ignoring case, so "return" matches too; useFor must be non-null here.
		if (owner.activity.useFor.equalsIgnoreCase("Return")) {
			if (owner.activity.extras == null) {
				owner.activity.extras = new Bundle();
			}
			owner.activity.extras.putString("filepath", filePath);
			Intent intent = new Intent();
			intent.putExtras(owner.activity.extras);
			owner.activity.setResult(resultCode, intent);
			owner.activity.finish();
		} else if (resultCode != -2) {
			// A fresh bundle is built, so the activity's own extras do not reach the preview.
			Bundle extra = new Bundle();
			extra.putString("filepath", filePath);
			extra.putBoolean("ChooseUse", true);
			extra.putBoolean("history", true);
			extra.putString("Title", owner.activity.getString(R.string.wf_graph_portriat));
			ActivityState nextState = new ActivityState();
			// When PhotoTouchHelper reports no photo activity, "ShowHome" is added and the state
			// uses the app class name; otherwise it names PhotoActivity.
			if (PhotoTouchHelper.isNotInPhotoActivity()) {
				extra.putBoolean("ShowHome", true);
				nextState.useAppClassName();
			} else {
				nextState.setClassName(PhotoActivity.class);
			}
			nextState.setExtras(extra);
			owner.activity.openActivity(nextState, PhotoPreviewActivity.class);
		}
	}
}
