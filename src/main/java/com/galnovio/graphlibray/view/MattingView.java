/*
 * Paints matting strokes into a mask bitmap drawn over the source picture inside imageRect, all of
 * which the caller hands in. Each touch drives two PenStrokes: one in view coordinates for the
 * line shown while drawing, and one scaled into mask pixels. On ACTION_UP the mask stroke is drawn
 * into the mask through maskCanvas and the whole mask is saved as a session step. Undo and redo
 * move the session and reload the mask from it. Touches do nothing until a mask and a non-empty
 * imageRect are set.
 */
package com.galnovio.graphlibray.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.graphlibray.view.brush.base.StrokeTool;
import com.galnovio.graphlibray.view.brush.stroke.PenStroke;

/**
 * The matting brush over the cut: strokes go straight into the same stroke mask GrabCutView
 * keeps (mode 2 paints green, kept; mode 5 blue, dropped) and win over the cut when the result
 * is made. The picture, its place and zoom are taken over from GrabCutView. Each stroke is a
 * step of the shared session.
 */
public class MattingView extends View {

	private Bitmap sourceBitmap;
	private Bitmap maskBitmap;
	/**
	 * Draws into maskBitmap, so it is pointed at the new bitmap each time the mask is swapped, as
	 * setMaskBitmap and loadStep do.
	 */
	private Canvas maskCanvas = new Canvas();
	private Rect imageRect = new Rect();
	private float zoom = 1;
	private boolean dirty = false;
	private int mode = 2;
	private int penProgress = 0;
	private GrabCutHistory session;
	private OnPageChangeListener pageChangeListener;
	private StrokeTool screenStroke;
	private StrokeTool maskStroke;
	private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);

	public MattingView(Context context) {
		this(context, null);
	}

	public MattingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setSession(GrabCutHistory session) {
		this.session = session;
	}

	public Bitmap getSourceBitmap() {
		return sourceBitmap;
	}

	public void setSourceBitmap(Bitmap bitmap) {
		sourceBitmap = bitmap;
	}

	public Bitmap getMaskBitmap() {
		return maskBitmap;
	}

	public void setMaskBitmap(Bitmap bitmap) {
		maskBitmap = bitmap;
		if (maskBitmap != null) {
			maskCanvas.setBitmap(maskBitmap);
		}
	}

	public Rect getImageRect() {
		return imageRect;
	}

	public void setImageRect(Rect rect) {
		imageRect = rect;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	/**
	 * True after a stroke, undo or redo since the view was last shown.
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Shows the state just taken over; nothing is new yet.
	 */
	public void refresh() {
		dirty = false;
		invalidate();
	}

	/**
	 * 2 keeps what is painted, 5 drops it.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Pen size from 0..100.
	 */
	public void setPenProgress(int percent) {
		penProgress = percent;
	}

	public void undo() {
		if (session != null) {
			session.undo();
			loadStep();
		}
	}

	public void redo() {
		if (session != null) {
			session.redo();
			loadStep();
		}
	}

	private void loadStep() {
		Bitmap old = maskBitmap;
		// When the session can still undo, the mask comes from session.loadBitmap. Otherwise a new
		// blank ARGB_8888 bitmap of the old size replaces it. With no old mask, the mask stays
		// null.
		if (session.canUndo()) {
			maskBitmap = session.loadBitmap();
		} else if (old != null) {
			maskBitmap = Bitmap.createBitmap(old.getWidth(), old.getHeight(),
					Bitmap.Config.ARGB_8888);
		}
		// The replaced mask is recycled only when a different bitmap took its place, so a bitmap
		// that is still the mask is not recycled.
		if (maskBitmap != old) {
			BitmapUtil.recycle(old);
		}
		if (maskBitmap != null) {
			maskCanvas.setBitmap(maskBitmap);
		}
		dirty = true;
		invalidate();
	}

	/**
	 * Example: a view 1080 wide gives 1080 * 10 / 1000 = 10 at 0 and 1080 * 55 / 1000 = 59 at 50.
	 * The max keeps at least 1 on a very narrow view.
	 */
	private int penSize() {
		// From 1% of the view's width at 0 to 10% at 100.
		return Math.max(1, getWidth() * (10 + penProgress * 90 / 100) / 1000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (sourceBitmap != null) {
			canvas.drawBitmap(sourceBitmap, null, imageRect, bitmapPaint);
		}
		if (maskBitmap != null) {
			canvas.drawBitmap(maskBitmap, null, imageRect, bitmapPaint);
		}
		if (screenStroke != null) {
			canvas.save();
			canvas.clipRect(imageRect);
			screenStroke.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (maskBitmap == null || imageRect.width() == 0) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		// View pixels to mask pixels.
		float scale = (float) maskBitmap.getWidth() / imageRect.width();
		// Example: a mask 2000 wide shown 1000 wide gives scale 2, so a touch 100 px right of
		// imageRect.left lands at mask x 200. The width's factor is used for y too.
		float mx = (x - imageRect.left) * scale;
		float my = (y - imageRect.top) * scale;
		int color = mode == 5 ? Color.BLUE : Color.GREEN;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			screenStroke = new PenStroke(penSize(), color, Paint.Style.STROKE);
			// The mask pen is scaled by the same factor so it covers the same part of the picture.
			// Without antialiasing, its edges get no blended colours in the mask.
			maskStroke = new PenStroke(Math.max(1, (int) (penSize() * scale)), color,
					Paint.Style.STROKE);
			((PenStroke) maskStroke).getPaint().setAntiAlias(false);
			screenStroke.touchDown(x, y);
			maskStroke.touchDown(mx, my);
			// onPrevious on DOWN is matched by onNext on UP or CANCEL.
			if (pageChangeListener != null) {
				pageChangeListener.onPrevious();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (screenStroke != null) {
				screenStroke.touchMove(x, y);
				maskStroke.touchMove(mx, my);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (screenStroke != null) {
				screenStroke.touchUp(x, y);
				maskStroke.touchUp(mx, my);
				// Only a stroke with a path is drawn into the mask, marks the view dirty and
				// becomes a session step; a touch without one changes nothing.
				if (maskStroke.hasPath()) {
					maskStroke.draw(maskCanvas);
					dirty = true;
					if (session != null) {
						session.saveStep(maskBitmap, null, null);
					}
				}
				screenStroke = null;
				maskStroke = null;
			}
			if (pageChangeListener != null) {
				pageChangeListener.onNext();
			}
			break;
		// A cancelled stroke is dropped without reaching the mask.
		case MotionEvent.ACTION_CANCEL:
			screenStroke = null;
			maskStroke = null;
			if (pageChangeListener != null) {
				pageChangeListener.onNext();
			}
			break;
		default:
			break;
		}
		// Each event redraws, so the screen stroke follows the finger.
		invalidate();
		return true;
	}
}
