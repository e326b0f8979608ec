/*
 * Forwards each delivered message to the main activity's showEditFragment, passing the bundle
 * captured at construction together with the Bundle the message carries.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class ActivityMessageHandler implements MessageCallback {

	final FreeCombMagMainActivity activity;
	final Bundle bundle;

	ActivityMessageHandler(FreeCombMagMainActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public final void deliver(Message message) {
		// The message's obj must hold a Bundle; any other type fails this cast with a
		// ClassCastException.
		Bundle resultBundle = (Bundle) message.obj;
		this.activity.showEditFragment(this.bundle, resultBundle);
	}
}
