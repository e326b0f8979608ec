/*
 * A text span that draws a drawable resource in place of the characters it covers, scaled to
 * emojiSize in height with its width following the image's aspect ratio. getDrawable loads and
 * sizes the drawable on the first call and caches it in a field. draw reads it through a weak
 * reference that it refills from getDrawable when empty. The image is centred between the line's
 * top and bottom when baseline alignment is set, as it is in the constructor, and otherwise lined
 * up with the bottom.
 */
package com.galnovio.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

class EmojiSpan extends DynamicDrawableSpan {
	private int verticalOffset;
	private final Context context;
	private final int resId;
	private int height;
	private final int emojiSize;
	private final int boxSize;
	private Drawable drawable;
	private WeakReference<Drawable> drawableRef;
	private int width;

	public EmojiSpan(final Context context, final int drawable, final int emojiSize, final int boxSize) {
		super(DynamicDrawableSpan.ALIGN_BASELINE);
		this.context = context;
		resId = drawable;
		height = emojiSize;
		width = emojiSize;
		this.emojiSize = emojiSize;
		this.boxSize = boxSize;
	}

	@Override
	public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
			final float x, final int top, final int y, final int bottom, final Paint paint) {
		// The weak reference is refilled from getDrawable, which returns the cached drawable after
		// the first load.
		if (drawableRef == null || drawableRef.get() == null) {
			drawableRef = new WeakReference<Drawable>(getDrawable());
		}
		final Drawable b = drawableRef.get();
		canvas.save();
		final int transY = bottom - b.getBounds().bottom;
		// For ALIGN_BASELINE the image is centred between top and bottom, and subtracting
		// verticalOffset cancels the offset built into its bounds. Example: top 0, bottom 60,
		// bounds 10 to 50 give 30 - 20 - 10 = 0, so the image is drawn at 10 to 50.
		canvas.translate(x, mVerticalAlignment == ALIGN_BASELINE ? (bottom - top) / 2 + top - (b.getBounds().bottom - b.getBounds().top) / 2 - verticalOffset : transY);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public Drawable getDrawable() {
		if (drawable == null) {
			try {
				drawable = context.getResources().getDrawable(resId);
				height = emojiSize;
				// The width keeps the aspect ratio: an intrinsic size of 64 by 48 with emojiSize
				// 36 gives a width of 36 * 64 / 48 = 48.
				width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
				// Half the spare room in the box: boxSize 48 and height 36 give an offset of 6.
				verticalOffset = (boxSize - height) / 2;
				drawable.setBounds(0, verticalOffset, width, verticalOffset + height);
			}
			catch (Exception e) {
			}
		}
		// A failed load leaves drawable null, so the next call tries to load it again.
		return drawable;
	}
}
