/*
 * Reports a remove tap by sending the listener the tag as obj and its position as arg1. The tag is
 * looked up at tap time, so the stored position must still be valid then.
 */
package com.galnovio.wonderfie.book.adapter;

import android.os.Message;
import android.view.View;

import com.galnovio.wonderfie.book.object.BookExtraInfo;

final class TagRemoveListener implements View.OnClickListener {
	final TagAdapter adapter;
	final int position;

	TagRemoveListener(TagAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		BookExtraInfo tag = adapter.tags.get(position);
		if (tag != null&&adapter.listener!=null) {
			Message msg = new Message();
			msg.obj = tag;
			msg.arg1 = position;
			adapter.listener.deliver(msg);
		}
	}
}
