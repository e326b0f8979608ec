/*
 * Holds one emoji string and, on a tap, passes it to the adapter's listener through
 * onEmojiSelected; the tapped view is not read.
 */
package com.galnovio.emoji;

import android.view.View;

final class EmojiClickListener implements View.OnClickListener {
	final EmojiPagerAdapter adapter;
	final String emoji;

	EmojiClickListener(EmojiPagerAdapter adapter, String emoji) {
		this.adapter = adapter;
		this.emoji = emoji;
	}

	@Override
	public final void onClick(View v) {
		adapter.listener.onEmojiSelected(emoji);
	}
}
