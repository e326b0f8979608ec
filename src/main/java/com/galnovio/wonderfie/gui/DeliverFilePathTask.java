/*
 * UI-thread step that stores the chosen path under "filepath" in the activity's shared extras and
 * picks the next screen from those extras. A caller that asked for a result gets the whole bundle
 * back; otherwise the bundle becomes the extras of a photo preview launch.
 */
package com.galnovio.wonderfie.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.photo.gui.PhotoActivity;
import com.galnovio.wonderfie.photo.gui.PhotoPreviewActivity;
import com.galnovio.wonderfie.touch.PhotoTouchHelper;

/**
 * Runs after a file path is chosen for the SaveImageRunnable owner. It dismisses the progress
 * dialog, then either returns the path to the caller or opens the photo preview.
 */
final class DeliverFilePathTask implements Runnable {

	final SaveImageRunnable owner;
	final String filePath;

	DeliverFilePathTask(SaveImageRunnable owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}

	@Override
	public final void run() {
	    WFApp.getInstance().dismissProgress();
	    // Created when the activity had no extras, so the path always has a bundle to go into.
	    if (owner.activity.extras == null) {
	        owner.activity.extras = new Bundle();
	    }
	    owner.activity.extras.putString("filepath",filePath);
	    // Only an explicit true under "forResult" finishes with RESULT_OK; a missing key or false
	    // goes on to the preview.
	    if (owner.activity.extras.containsKey("forResult") && owner.activity.extras.getBoolean("forResult")) {
	        Intent intent = new Intent();
	        intent.putExtras(owner.activity.extras);
	        owner.activity.setResult(Activity.RESULT_OK, intent);
	        owner.activity.finish();
	    } else {
	        // The preview receives the same bundle, so any extras the activity was started with
	        // travel along with "ChooseUse", "Title" and the path.
	        owner.activity.extras.putBoolean("ChooseUse", true);
	        owner.activity.extras.putString("Title", owner.activity.getTitleText());
	        ActivityState nextState = new ActivityState();
	        // When PhotoTouchHelper reports no photo activity, "ShowHome" is added and the state
	        // uses the app class name; otherwise the state names PhotoActivity.
	        if(PhotoTouchHelper.isNotInPhotoActivity()){
	            owner.activity.extras.putBoolean("ShowHome", true);
	            nextState.useAppClassName();
	        } else {
	            nextState.setClassName(PhotoActivity.class);
	        }
	        nextState.setExtras(owner.activity.extras);
	        owner.activity.openActivity(nextState, PhotoPreviewActivity.class);
	    }
	}
}
