/*
 * Touch handler on the popup's parent that hides the popup on any touch reaching it and consumes
 * the event.
 */
package com.torrodor.camerasettings;

import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchListener implements View.OnTouchListener {
	
	final SettingsPopup owner;
	
	OutsideTouchListener(SettingsPopup owner){
		this.owner = owner;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		this.owner.hide();
		return true;
	}
}
