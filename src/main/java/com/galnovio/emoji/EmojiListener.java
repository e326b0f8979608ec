package com.galnovio.emoji;

/**
 * Implemented by the caller of EmojiPanel.populate to receive emoji and delete taps.
 */
public interface EmojiListener {
	/**
	 * Emoji selected callback
	 *
	 * @param emoji
	 *            the emoji selected
	 */
	void onEmojiSelected(CharSequence emoji);

	/**
	 * Delete button callback
	 */
	void onDelete();
}
