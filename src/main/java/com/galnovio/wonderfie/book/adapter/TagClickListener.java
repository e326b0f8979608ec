/*
 * Opens the tapped row's tag in the hosting screen; the adapter's context must be a
 * BookTagActivity or the cast throws.
 */
package com.galnovio.wonderfie.book.adapter;

import android.view.View;

import com.galnovio.wonderfie.book.gui.BookTagActivity;
import com.galnovio.wonderfie.book.object.BookExtraInfo;

final class TagClickListener implements View.OnClickListener {
	final TagAdapter adapter;
	final BookExtraInfo tag;

	TagClickListener(TagAdapter adapter, BookExtraInfo tag){
		this.adapter = adapter;
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		((BookTagActivity) adapter.context).openTag(this.tag);
	}
}
