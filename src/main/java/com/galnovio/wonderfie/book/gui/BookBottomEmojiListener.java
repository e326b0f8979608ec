/*
 * Feeds the emoji panel into the fragment's comment input. A picked emoji goes in at the cursor,
 * the text is restyled, and the cursor is put back. A delete replays a backspace key press.
 */
package com.galnovio.wonderfie.book.gui;

import android.text.Editable;
import android.view.KeyEvent;

import com.galnovio.emoji.EmojiListener;
import com.galnovio.emoji.EmojiTextStyler;

final class BookBottomEmojiListener implements EmojiListener {
	
	final BookBottomFragment fragment;
	
	BookBottomEmojiListener(BookBottomFragment frag) {
		fragment = frag;
	}

	@Override
	public void onEmojiSelected(CharSequence emoji) {
		int idx = fragment.commentInput.getSelectionStart();
		Editable text = fragment.commentInput.getEditableText();
		// A negative selection start means there is no cursor, so the emoji goes at the end.
		if (idx < 0) {
			text.append(emoji);
		} else {
			text.insert(idx, emoji);
		}
		// Read after the insert and before styling, so setSelection can put the cursor back after
		// the emoji.
		idx = fragment.commentInput.getSelectionStart();
		EmojiTextStyler.apply(fragment.commentInput);
		fragment.commentInput.setSelection(idx);
	}

	@Override
	public void onDelete() {
		// Only a key-down is sent, which the input handles like one backspace press.
		KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		fragment.commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
	}
	
}
