/*
 * Hides the given layout with View.GONE whenever a message arrives, so it no longer takes space;
 * ShowLayoutHandler makes such a layout visible again.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovio.wonderfie.util.MessageCallback;

final class HideLayoutHandler implements MessageCallback {

	final FreeCombMagSelectImageActivity activity;
	final LinearLayout layout;

	HideLayoutHandler(FreeCombMagSelectImageActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void deliver(Message message) {
		this.layout.setVisibility(View.GONE);
	}
}
