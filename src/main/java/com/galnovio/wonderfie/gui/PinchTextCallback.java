package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;
import com.galnovio.wonderfie.view.multiview.PinchWidget;

final class PinchTextCallback implements MessageCallback {

	final ChangeBackgroundActiviy activity;

	PinchTextCallback(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void deliver(Message msg) {
		// msg.obj must be a PinchTextWidget, or this cast throws ClassCastException. The widget's
		// text editor opens first, then the open panel closes.
		PinchTextWidget widget = (PinchTextWidget)((PinchWidget)msg.obj);
		activity.openTextEditor(widget);
		activity.hidePanel();
	}
}
