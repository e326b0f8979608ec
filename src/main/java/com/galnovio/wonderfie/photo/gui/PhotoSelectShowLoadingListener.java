/*
 * Message callback that makes the R.id.loading view of a PhotoSelectActivity visible;
 * PhotoSelectHideLoadingListener hides it again.
 */
package com.galnovio.wonderfie.photo.gui;

import android.os.Message;
import android.view.View;

import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.util.MessageCallback;

/**
 * Shows the loading view whatever the message holds.
 */
final class PhotoSelectShowLoadingListener implements MessageCallback {
	final PhotoSelectActivity activity;

	PhotoSelectShowLoadingListener(PhotoSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void deliver(Message message) {
		// Throws if the activity's layout lacks the loading view.
		this.activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}
}
