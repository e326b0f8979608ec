/*
 * Message callback that refreshes widget state, then, on the adjust panel, copies the last
 * widget's brightness, hue, saturation and contrast into the four seek bars.
 */
package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.multiview.PinchWidget;

final class PinchProgressCallback implements MessageCallback {

	final ChangeBackgroundActiviy activity;

	PinchProgressCallback(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void deliver(Message msg) {
		// 同步progress bar
		activity.refreshWidgetState();
		if(activity.currentPanel == activity.adjustTab){
			PinchWidget widget = activity.getLastWidget();
			// Only brightnessBar is checked, and the other three bars are set along with it;
			// widget must be non-null on this path.
			if (activity.brightnessBar != null) {
				activity.brightnessBar.setProgress(widget.getBrightness());
				activity.hueBar.setProgress(widget.getHue());
				activity.saturationBar.setProgress(widget.getSaturation());
				activity.contrastBar.setProgress(widget.getContrast());
			}
		}
	}
}
