/*
 * Image-load failure callback for the star detail screen. It hides the progress view and shows a
 * network error toast.
 */
package com.galnovio.wonderfie.source.star;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiesource.Ids;
import com.galnovio.wonderfiesource.R;

final class DetailLoadFailedListener implements MessageCallback {
	
	final StarDetailActivity activity;
	
	DetailLoadFailedListener(StarDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void deliver(Message msg) {
		
		if (!activity.isFinishing()) {
			activity.findViewById(Ids.progress).setVisibility(View.GONE);
			// The application context keeps the toast from depending on the activity that is
			// closing.
			Toast.makeText(activity.getApplicationContext(), R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
		}
    }
}
