package com.galnovio.graphlibray.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the brush size of the matting tools as a dot; a new size (0..100, the seek bar's
 * progress) is passed on to the listener.
 */
public class PenView extends View {

	private int progress = 0;
	private OnProgressListener listener;
	private final Paint paint = new Paint();

	public PenView(Context context) {
		this(context, null);
	}

	public PenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
	}

	public void setOnProgressListener(OnProgressListener listener) {
		this.listener = listener;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		if (listener != null) {
			listener.onProgress(progress);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dot grows from 1 px to the view's half height at 100.
		float max = Math.min(getWidth(), getHeight()) / 2f;
		float radius = 1 + (max - 1) * progress / 100f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
