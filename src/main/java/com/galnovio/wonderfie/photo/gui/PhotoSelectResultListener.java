/*
 * Takes a picked image's path and either forwards it to the configured target activity or returns
 * it to the caller. In both cases the path is added as "filepath" to the activity's incoming
 * extras.
 */
package com.galnovio.wonderfie.photo.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnovio.wonderfie.async.ActivityState;

final class PhotoSelectResultListener implements OnImageReadyListener {
	final PhotoSelectActivity activity;

	PhotoSelectResultListener(PhotoSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onImageReady(Bitmap bitmap, String path) {
		Bundle extras;
		// Reuses the launching intent's extras so they pass through, creating an empty Bundle when
		// there are none.
		if((extras = this.activity.getIntent().getExtras()) == null) {
			extras = new Bundle();
		}

		extras.putString("filepath", path);
		// With a target activity name set, that activity is started and this one stays open;
		// otherwise RESULT_OK is returned and the activity finishes.
		if(!TextUtils.isEmpty(this.activity.targetActivity)) {
			ActivityState state;
			(state = new ActivityState()).setExtras(extras);
			this.activity.startActivityByName(state, this.activity.targetActivity);
		} else {
			Intent intent;
			(intent = new Intent()).putExtras(extras);
			this.activity.setResult(Activity.RESULT_OK, intent);
			this.activity.finish();
		}
	}
}
