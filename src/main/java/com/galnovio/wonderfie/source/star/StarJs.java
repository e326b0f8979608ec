/*
 * JavaScript bridge for the star list web page. A star's detail JSON from the page is wrapped in a
 * bundle and handed to the top activity on its UI thread to open the detail screen.
 */
package com.galnovio.wonderfie.source.star;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.galnovio.wonderfie.JsInterface;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.gui.BaseActivity;

public class StarJs extends JsInterface {

	/**
	 * WebView calls methods with this annotation on a background thread, not the UI thread.
	 */
	@JavascriptInterface
	public void gotoDetail(final String starDetail) {
		final Bundle bundle = new Bundle();
		bundle.putString("stardetail", starDetail);

		ActivityStack aStack = ActivityStack.getInstance();
		BaseActivity activity = aStack.getTopActivity();
		// With no activity on the stack, the request is dropped.
		if (activity != null) {
			// Opening an activity has to happen on the UI thread, so the work is posted there.
			activity.runOnUiThread(new OpenDetailRunnable(this, bundle, activity));
		}

	}

}
