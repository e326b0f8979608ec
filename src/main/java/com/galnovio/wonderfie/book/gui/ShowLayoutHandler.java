/*
 * Makes the given layout visible whenever a message arrives and ignores the message itself;
 * HideLayoutHandler reverses this with View.GONE.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovio.wonderfie.util.MessageCallback;

final class ShowLayoutHandler implements MessageCallback {

	final FreeCombMagSelectImageActivity activity;
	final LinearLayout layout;

	ShowLayoutHandler(FreeCombMagSelectImageActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void deliver(Message message) {
		this.layout.setVisibility(View.VISIBLE);
	}
}
