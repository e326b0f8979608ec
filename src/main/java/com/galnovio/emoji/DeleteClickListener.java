/*
 * Forwards a tap on the delete cell to the adapter's listener by calling onDelete; the tapped view
 * is ignored.
 */
package com.galnovio.emoji;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	final EmojiPagerAdapter adapter;

	DeleteClickListener(EmojiPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.listener.onDelete();
	}
}
