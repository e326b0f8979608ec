package com.galnovio.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows the emoji of a text as images: each emoji character that has a drawable named
 * "emoji_" + its code point in lower-case hex (emoji_1f604 for U+1F604) gets an EmojiSpan.
 */
public final class EmojiTextStyler {

	/**
	 * Replaces the view's text with a styled copy; the emoji are as tall as the text and centred
	 * in a line.
	 */
	public static void applyStyle(TextView view) {
		view.setText(style(view.getContext(), view.getText(), (int) view.getTextSize(), view.getLineHeight()));
	}

	/**
	 * Styles the field's text in place, so the text and the cursor stay as they are; spans of an
	 * earlier pass are dropped first.
	 */
	public static void apply(EditText edit) {
		addSpans(edit.getContext(), edit.getText(), (int) edit.getTextSize(), edit.getLineHeight());
	}

	/**
	 * A styled copy of text: emoji size pixels tall, vertically centred in a box pixels tall.
	 */
	public static CharSequence style(Context context, CharSequence text, int size, int box) {
		SpannableString styled = new SpannableString(text);
		addSpans(context, styled, size, box);
		return styled;
	}

	private static void addSpans(Context context, Spannable text, int size, int box) {
		for (EmojiSpan old : text.getSpans(0, text.length(), EmojiSpan.class)) {
			text.removeSpan(old);
		}
		int i = 0;
		while (i < text.length()) {
			int codePoint = Character.codePointAt(text, i);
			int length = Character.charCount(codePoint);
			int resId = context.getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint),
					"drawable", context.getPackageName());
			if (resId != 0) {
				text.setSpan(new EmojiSpan(context, resId, size, box), i, i + length,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += length;
		}
	}
}
