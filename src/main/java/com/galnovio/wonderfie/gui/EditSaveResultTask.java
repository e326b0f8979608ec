/*
 * UI-thread step after the edit save wrote its file: dismisses progress, logs the save event and
 * stores the new path under "filepath" in the edit activity's intent extras. Those extras then
 * either go back to a caller that requested a result or launch the photo preview.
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
import com.galnovio.wonderfiegraph.R;

final class EditSaveResultTask implements Runnable {

	final EditSaveTask owner;
	final String filePath;

	EditSaveResultTask(EditSaveTask owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}

	@Override
    public final void run() {
        WFApp.getInstance().dismissProgress();
        // ga
        owner.activity.trackEvent(R.string.ga_save);

        // Created when the activity had no extras, so the path always has a bundle to go into.
        if (owner.activity.intentExtras == null) {
            owner.activity.intentExtras = new Bundle();
        }
        owner.activity.intentExtras.putString("filepath", filePath);
        // Only an explicit true under "forResult" finishes with RESULT_OK; a missing key or false
        // goes on to the preview.
        if (owner.activity.intentExtras.containsKey("forResult") && owner.activity.intentExtras.getBoolean("forResult")) {
            Intent intent = new Intent();
            intent.putExtras(owner.activity.intentExtras);
            owner.activity.setResult(Activity.RESULT_OK, intent);
            owner.activity.finish();
        } else {
            // The preview gets the same bundle, so the activity's original extras travel along
            // with "ChooseUse", "Title" and the path.
            owner.activity.intentExtras.putBoolean("ChooseUse", true);
            owner.activity.intentExtras.putString("Title", owner.activity.getTitleText());
            ActivityState nextState = new ActivityState();
            // When PhotoTouchHelper reports no photo activity, "ShowHome" is added and the state
            // uses the app class name; otherwise the state names PhotoActivity.
            if(PhotoTouchHelper.isNotInPhotoActivity()){
                owner.activity.intentExtras.putBoolean("ShowHome", true);
                nextState.useAppClassName();
            } else {
                nextState.setClassName(PhotoActivity.class);
            }
            nextState.setExtras(owner.activity.intentExtras);
            owner.activity.openActivity(nextState, PhotoPreviewActivity.class);
        }
    }
}
