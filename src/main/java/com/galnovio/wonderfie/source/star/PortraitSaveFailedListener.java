/*
 * Portrait download failure callback. It dismisses the app-wide progress dialog that the save menu
 * action opened and shows a network error toast.
 */
package com.galnovio.wonderfie.source.star;

import android.os.Message;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiesource.R;

final class PortraitSaveFailedListener implements MessageCallback {
	
	final StarDetailActivity activity;
	
	PortraitSaveFailedListener(StarDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void deliver(Message msg) {
		
		if (!activity.isFinishing()) {
			// The progress dialog is dismissed only while the activity is not finishing.
			WFApp.getInstance().dismissProgress();
			Toast.makeText(activity.getApplicationContext(), R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
		}
    }
}
