package com.galnovio.graphlibray.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.graphlibray.util.BitmapUtil;

/**
 * Heightens a picture by stretching a horizontal band of it (the legs): the user drags the band's
 * top or bottom edge, or the band itself, and the slider stretches the band by 0 to 100 percent
 * of its height. Touching the band again keeps the stretch made so far and reports completion.
 */
public class HeightenView extends View {

	/** The picture may grow to at most this many times its first height. */
	private static final float MAX_GROWTH = 1.3F;
	/** How near (in view pixels) a touch must come to an edge to drag it. */
	private static final float EDGE_SLOP = 40F;

	private Bitmap original;
	private Bitmap bitmap;
	private Bitmap preview;
	private int heighten;
	private int bandTop;
	private int bandBottom;
	private boolean adjusting;
	private boolean showOriginal;
	private String rectTip;
	private Bitmap arrowIcon;
	private OnCompleteListener onCompleteListener;

	private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF imageRect = new RectF();
	private int dragMode;
	private float lastY;

	public HeightenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bandPaint.setStyle(Paint.Style.STROKE);
		bandPaint.setStrokeWidth(3F);
		bandPaint.setColor(Color.rgb(255, 122, 0));
		tipPaint.setColor(Color.WHITE);
		tipPaint.setTextSize(32F);
	}

	public void setBitmap(Bitmap bitmap) {
		BitmapUtil.recycle(preview);
		preview = null;
		heighten = 0;
		original = bitmap;
		this.bitmap = bitmap;
		defaultBand();
		invalidate();
	}

	/** The band starts over the lower half, where the legs usually are. */
	private void defaultBand() {
		bandTop = bitmap.getHeight() / 2;
		bandBottom = bitmap.getHeight() * 17 / 20;
	}

	public void setRectTip(String tip) {
		rectTip = tip;
	}

	public void setArrowIcon(Bitmap icon) {
		arrowIcon = icon;
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		onCompleteListener = listener;
	}

	/**
	 * The largest stretch (percent of the band) up to the one asked for that keeps the picture
	 * within MAX_GROWTH of its first height.
	 */
	public int clampHeight(int percent) {
		float maxAdded = original.getHeight() * MAX_GROWTH - bitmap.getHeight();
		int maxPercent = (int) Math.max(0, maxAdded * 100 / (bandBottom - bandTop));
		return Math.min(percent, maxPercent);
	}

	/** Stretches the band by percent of its height (on a preview; apply keeps it). */
	public void setHeighten(int percent) {
		heighten = percent;
		BitmapUtil.recycle(preview);
		preview = heighten > 0 ? stretch(bitmap, bandTop, bandBottom, addedRows()) : null;
		invalidate();
	}

	private int addedRows() {
		return (bandBottom - bandTop) * heighten / 100;
	}

	private static Bitmap stretch(Bitmap source, int top, int bottom, int added) {
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap stretched = Bitmap.createBitmap(width, height + added, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(stretched);
		canvas.drawBitmap(source, new Rect(0, 0, width, top), new Rect(0, 0, width, top), null);
		canvas.drawBitmap(source, new Rect(0, top, width, bottom),
				new Rect(0, top, width, bottom + added), new Paint(Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(source, new Rect(0, bottom, width, height),
				new Rect(0, bottom + added, width, height + added), null);
		return stretched;
	}

	/** While the slider is held only the picture shows, without the band frame. */
	public void setAdjusting(boolean adjusting) {
		this.adjusting = adjusting;
		invalidate();
	}

	public void setShowOriginal(boolean show) {
		showOriginal = show;
		invalidate();
	}

	/** Keeps the current stretch: it becomes the picture, and the band covers the stretched part. */
	public void apply() {
		if (heighten > 0) {
			int added = addedRows();
			if (bitmap != original) {
				BitmapUtil.recycle(bitmap);
			}
			bitmap = preview;
			preview = null;
			bandBottom += added;
			heighten = 0;
			if (onCompleteListener != null) {
				onCompleteListener.onComplete();
			}
			invalidate();
		}
	}

	/** Back to the picture it was given, with the band in its first place. */
	public void reset() {
		BitmapUtil.recycle(preview);
		preview = null;
		if (bitmap != original) {
			BitmapUtil.recycle(bitmap);
		}
		bitmap = original;
		heighten = 0;
		defaultBand();
		invalidate();
	}

	/** Frees the preview; the kept picture may have been handed on through getBitmap. */
	public void release() {
		BitmapUtil.recycle(preview);
		preview = null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	private Bitmap shown() {
		return showOriginal ? original : preview != null ? preview : bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		Bitmap picture = shown();
		if (picture == null || picture.isRecycled()) {
			return;
		}
		float scale = Math.min((float) getWidth() / picture.getWidth(),
				(float) getHeight() / picture.getHeight());
		float w = picture.getWidth() * scale;
		float h = picture.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2,
				(getHeight() + h) / 2);
		canvas.drawBitmap(picture, null, imageRect, null);
		if (!adjusting && !showOriginal) {
			float top = imageRect.top + bandTop * scale;
			float bottom = imageRect.top + (bandBottom + addedRows()) * scale;
			canvas.drawRect(imageRect.left, top, imageRect.right, bottom, bandPaint);
			if (arrowIcon != null) {
				canvas.drawBitmap(arrowIcon, imageRect.right - arrowIcon.getWidth(),
						(top + bottom - arrowIcon.getHeight()) / 2, null);
			}
			if (rectTip != null) {
				canvas.drawText(rectTip, imageRect.left + 10, top - 10, tipPaint);
			}
		}
	}

	private float viewScale() {
		return imageRect.height() / shown().getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || imageRect.isEmpty()) {
			return true;
		}
		float scale = viewScale();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Moving the band keeps the stretch made on the old one.
				apply();
				float top = imageRect.top + bandTop * scale;
				float bottom = imageRect.top + bandBottom * scale;
				if (Math.abs(event.getY() - top) < EDGE_SLOP) {
					dragMode = 1;
				} else if (Math.abs(event.getY() - bottom) < EDGE_SLOP) {
					dragMode = 2;
				} else if (event.getY() > top && event.getY() < bottom) {
					dragMode = 3;
				} else {
					dragMode = 0;
				}
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int dy = (int) ((event.getY() - lastY) / scale);
				int height = bitmap.getHeight();
				if (dragMode == 1) {
					bandTop = Math.max(0, Math.min(bandBottom - 10, bandTop + dy));
				} else if (dragMode == 2) {
					bandBottom = Math.min(height, Math.max(bandTop + 10, bandBottom + dy));
				} else if (dragMode == 3) {
					dy = Math.max(-bandTop, Math.min(height - bandBottom, dy));
					bandTop += dy;
					bandBottom += dy;
				}
				lastY += dy * scale;
				invalidate();
				break;
			default:
				dragMode = 0;
				break;
		}
		return true;
	}
}
