/*
 * Image-loaded callback for the star detail screen that hides the progress view.
 */
package com.galnovio.wonderfie.source.star;

import android.os.Message;
import android.view.View;

import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiesource.Ids;

final class DetailHideLoadingListener implements MessageCallback {
	
	final StarDetailActivity activity;
	
	DetailHideLoadingListener(StarDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void deliver(final Message msg) {
		
		// The callback may arrive after the activity started finishing, and then the view is left
		// alone.
		if (!activity.isFinishing()) {
			activity.findViewById(Ids.progress).setVisibility(View.GONE);
		}
    }
}
