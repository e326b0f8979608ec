/*
 * Consumes every touch on its view by returning true, so touches on the panel never reach the
 * parent's hide-on-touch handler.
 */
package com.torrodor.camerasettings;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
	
	final SettingsPopup owner;
	
	ConsumeTouchListener(SettingsPopup owner){
		this.owner = owner;
	}
	
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
