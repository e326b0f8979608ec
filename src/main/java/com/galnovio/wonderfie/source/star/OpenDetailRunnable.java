/*
 * Opens StarDetailActivity from the activity it was posted to, passing the bundle as extras.
 */
package com.galnovio.wonderfie.source.star;

import android.os.Bundle;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.gui.BaseActivity;

final class OpenDetailRunnable implements Runnable {
	
	final StarJs js;
	final Bundle bundle;
	final BaseActivity activity;
	
	OpenDetailRunnable(StarJs js, Bundle bundle, BaseActivity activity) {
		this.js = js;
		this.bundle = bundle;
		this.activity = activity;
	}
	
	@Override
    public final void run() {
		// The bundle carries the "stardetail" JSON that StarDetailActivity reads in initViews.
		ActivityState state = new ActivityState();
		state.setExtras(bundle);
		activity.openActivity(state, StarDetailActivity.class);
	}
}
