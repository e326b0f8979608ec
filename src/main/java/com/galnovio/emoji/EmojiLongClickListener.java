/*
 * Long-press handler for one emoji cell that keeps the adapter and emoji but acts on neither.
 */
package com.galnovio.emoji;

import android.view.View;

final class EmojiLongClickListener implements View.OnLongClickListener {
	final EmojiPagerAdapter adapter;
	final String emoji;

	EmojiLongClickListener(EmojiPagerAdapter adapter, String emoji) {
		this.adapter = adapter;
		this.emoji = emoji;
	}

	@Override
	public final boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
