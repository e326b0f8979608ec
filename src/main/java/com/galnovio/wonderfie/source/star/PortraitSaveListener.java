/*
 * Portrait download success callback. It dismisses the progress dialog, opens the photo preview
 * for the saved file and calls finishActivitiesAbove with StarListActivity. It then adds the file
 * to the system gallery, notifies photo and history listeners and tracks the event with the
 * portrait URL.
 */
package com.galnovio.wonderfie.source.star;

import android.os.Bundle;
import android.os.Message;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiesource.R;

final class PortraitSaveListener implements MessageCallback {
	final StarDetailActivity activity;
	final String filePath;
	
	PortraitSaveListener(StarDetailActivity activity, String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}
	
	@Override
    public final void deliver(Message msg) {
		
		if (!activity.isFinishing()) {
			WFApp.getInstance().dismissProgress();
			Bundle bundle = new Bundle();
			// The preview screen gets the saved path, plus "ChooseUse" and "history" flags that
			// are both set to true.
			bundle.putString("filepath", filePath);
			bundle.putBoolean("ChooseUse", true);
			bundle.putBoolean("history", true);
			ActivityState state = new ActivityState();
			state.setExtras(bundle);
			activity.startActivityByName(state, "com.galnovio.wonderfie.photo.gui.PhotoPreviewActivity");
			// This runs after the preview is started, and it targets the activities above
			// StarListActivity on the app's activity stack.
			ActivityStack.getInstance().finishActivitiesAbove(StarListActivity.class);
			//加入到系统相册
			DensityUtil.addToGallery(WFApp.getInstance(),
					new String[]{filePath}, true);
			PhotoHelper.notifyPhotoChanged();
			//刷新通知
			WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.history.refresh", (Bundle)null);
			// pngUrl is read from the activity, which set it in initViews.
			activity.trackEvent(R.string.ga_star_portrait, activity.pngUrl);
		}
    }
}
