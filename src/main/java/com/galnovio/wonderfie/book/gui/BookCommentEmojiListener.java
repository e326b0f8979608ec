/*
 * Feeds the emoji panel into the activity's comment input. A picked emoji goes in at the cursor,
 * the text is restyled, and the cursor is put back. A delete replays a backspace key press.
 */
package com.galnovio.wonderfie.book.gui;

import android.text.Editable;
import android.view.KeyEvent;

import com.galnovio.emoji.EmojiListener;
import com.galnovio.emoji.EmojiTextStyler;

final class BookCommentEmojiListener implements EmojiListener {
	
	final BookCommentActivity activity;
	
	BookCommentEmojiListener(BookCommentActivity act) {
		activity = act;
	}

	@Override
	public void onEmojiSelected(CharSequence emoji) {
		int idx = activity.commentInput.getSelectionStart();
		Editable text = activity.commentInput.getEditableText();
		// A negative selection start means there is no cursor, so the emoji is appended at the
		// end.
		if (idx < 0) {
			text.append(emoji);
		} else {
			text.insert(idx, emoji);
		}
		// Read after the insert and before styling, so setSelection can put the cursor back after
		// the emoji.
		idx = activity.commentInput.getSelectionStart();
		EmojiTextStyler.apply(activity.commentInput);
		activity.commentInput.setSelection(idx);
	}

	@Override
	public void onDelete() {
		// Only a key-down is sent, which the input handles like one backspace press.
		KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		activity.commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
	}
	
}
