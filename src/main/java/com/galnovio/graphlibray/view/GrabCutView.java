/*
 * Shows a source image fitted into imageRect and lets the user paint foreground, background or
 * line strokes that mark the image for a GrabCut segmentation. Each draw touch feeds two strokes:
 * primaryStroke in screen pixels for display, and secondaryStroke in mask pixels, (touch -
 * imageRect corner) / zoom * brushScale. When a stroke ends, a background task runs the cut with
 * processing set, which makes new strokes be ignored until onCutFinished. Two fingers zoom and pan
 * imageRect, a panel at the top shows the area under the finger, and a GrabCutHistory session
 * restores mask and result on undo and redo. The first onSizeChanged loads the image, fits
 * imageRect and binds maskCanvas.
 */
package com.galnovio.graphlibray.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.graphlibray.jni.GrabCut;
import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.graphlibray.view.brush.base.StrokeTool;
import com.galnovio.graphlibray.view.brush.base.UndoTracker;
import com.galnovio.graphlibray.view.brush.base.UndoableStroke;
import com.galnovio.graphlibray.view.brush.stroke.PenStroke;
import com.galnovio.graphlibray.view.brush.undo.StrokeUndoTracker;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class GrabCutView extends View {
	/**
	 * Limits the setup in onSizeChanged to the first size change, so later resizes keep the
	 * current imageRect, zoom and mask.
	 */
	private boolean sizeInitialized = false;
	private int viewWidth;
	private int viewHeight;
	private int imageWidth;
	private int imageHeight;
	private int panelWidth;
	private int panelHeight;
	private int backgroundColor = Color.TRANSPARENT;
	private int strokeColor = Color.GREEN;
	private int strokeSize = 5; 
	/**
	 * Reset to 0.5% of the view width on first layout; for example, a width of 1080 gives 5.
	 */
	private int defaultStrokeSize = 5;
	private Paint.Style strokeStyle = Paint.Style.STROKE;
	/**
	 * Mask pixels per screen pixel of the fitted image at zoom 1. It is recomputed from the real
	 * mask width once the mask exists.
	 */
	private float brushScale = 1;// 画笔比例
	private float fitScale = 1;// 图片首次全屏显示时的缩放比例
	private float zoom = 1;// 图片当前的缩放比例
	/*
	 * 触摸坐标转换流程 touchX-imageLeft = relative.x relative.x/zoom*brushScale
	 */
	private Rect imageRect = new Rect();
	boolean isDrawing = false;// 此时手指按下移动中。
	/**
	 * Touch position relative to imageRect's top-left corner; onDraw uses it to centre that image
	 * point in the panel.
	 */
	private PointF relativeTouch = new PointF();
	/**
	 * Raw finger position, taken before line-mode clamping; it decides which side the panel moves
	 * to.
	 */
	private PointF lastTouch = new PointF();
	private int panelOffset = 0;// 触摸时出现大图胶囊的水平偏移，0～屏宽减一个胶囊宽度
	private Bitmap sourceBitmap;
	/**
	 * Mask painted by the user. Its size may be half or less of the image when allocation failed,
	 * and brushScale follows that size.
	 */
	Bitmap maskBitmap;
	private String imagePath;
	private int resourceId;
	private ImageDisplayer imageLoader;
	private Paint bitmapPaint;
	private Paint outlinePaint;
	private Paint cursorPaint;
	private Paint linePaint;

	public GrabCutView(Context context) {
		this(context, null);
	}

	public GrabCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public GrabCutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	/**
	 * Also creates maskCanvas and grabCutter, so each constructor has to reach this method; the
	 * one-argument constructor does it through the two-argument one.
	 */
	private void initPaints() {
		maskCanvas = new Canvas();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		grabCutter = new GrabCut();
		outlinePaint = new Paint();
		outlinePaint.setColor(Color.WHITE);
		cursorPaint = new Paint();
		cursorPaint.setAntiAlias(true);
		cursorPaint.setColor(Color.WHITE);
		cursorPaint.setStyle(Paint.Style.STROKE);
		linePaint = new Paint();
		linePaint.setColor(Color.RED);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(3f);
		linePaint.setStyle(Paint.Style.STROKE);
		// Dashes are 5 px on and 5 px off for the line-mode guide.
		DashPathEffect dpe = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1f);
		linePaint.setPathEffect(dpe);
	}

	private void loadSourceBitmap() {
		// Needs a known view size, because decoding is sized to the view. Before the first layout,
		// callers rely on onSizeChanged to call this again.
		if (viewWidth != 0) {
			if (imageLoader == null) {
				imageLoader = new ImageDisplayer(Bitmap.Config.ARGB_8888);
			}
			ImageSize imgSize = new ImageSize(viewWidth, viewHeight);
			// A positive resource id wins over imagePath.
			if (resourceId > 0) {
				sourceBitmap = imageLoader.decodeBitmapWithOptions(resourceId, imgSize);
			} else if (!TextUtils.isEmpty(imagePath)) {
				sourceBitmap = imageLoader.decodeBitmapWithOptions(imagePath, imgSize);
			}
			if (sourceBitmap != null) {
				// 配置未知时复制为ARGB_8888
				if (sourceBitmap.getConfig() == null) {
					Bitmap temp = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					BitmapUtil.recycle(sourceBitmap);
					sourceBitmap = temp;
				}
				imageWidth = sourceBitmap.getWidth();
				imageHeight = sourceBitmap.getHeight();
			}
		}
	}

	/**
	 * Overlay drawn above the mask. It either comes from the session or is made by the cutter's
	 * createDash.
	 */
	Bitmap resultBitmap;
	String promptText, hintText;
	GrabCut grabCutter;

	/**
	 * Makes the cutter and resultBitmap match the current history step. It does nothing without a
	 * session or on the first step.
	 */
	private void syncResultMask() {
		if (session == null || !session.canUndo())
			return;
		if (session.canUndo()) {
			// A saved overlay is reused, and only the matching saved mask is loaded into the
			// cutter.
			resultBitmap = session.loadDash();
			if (resultBitmap == null) {
				// With nothing saved, the cut is run on the mask, and mask and overlay are saved
				// so a later return to this step can load them.
				grabCutter.process(maskBitmap, 2);
				resultBitmap = grabCutter.createDash(maskBitmap);
				session.saveMaskAndDash(grabCutter.getMask(), resultBitmap);
			} else {
				grabCutter.loadMask(session.getMaskPath());
			}
		} else {
			resultBitmap = null;
			grabCutter.reset();
		}
	}

	/**
	 * Rebuilds mask and result after the session moves a step. The first step gives a blank mask
	 * and a reset cutter; any other step loads the step's mask bitmap.
	 */
	private void applyEditorState() {
		if (session != null) {
			BitmapUtil.recycle(maskBitmap);
			BitmapUtil.recycle(resultBitmap);
			if (!session.canUndo()) {
				// A blank mask takes the previous mask's size, so a reduced mask keeps its size;
				// without a mask it takes the image size.
				int w = maskBitmap != null ? maskBitmap.getWidth() : imageWidth;
				int h = maskBitmap != null ? maskBitmap.getHeight() : imageHeight;
				try {
					maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					maskBitmap = null;
				}
				resultBitmap = null;
				grabCutter.reset();
			} else {
				maskBitmap = session.loadBitmap();
				syncResultMask();
			}
		}
		// maskCanvas is not rebound here; ACTION_DOWN binds it to the new maskBitmap before the
		// next stroke.
		dirty = true;
		this.invalidate();
	}

	public final Bitmap getSourceBitmap() {
		return sourceBitmap;
	}

	/**
	 * Returns null when either bitmap is missing; otherwise the cutter gets the view's current
	 * size and the save path.
	 */
	public final Bitmap runGrabCut(Bitmap mask, String savePath) {
		Bitmap result = null;
		if (mask != null && sourceBitmap != null) {
			result = grabCutter.cutOut(sourceBitmap, mask, getWidth(), getHeight(), savePath);
		}
		return result;
	}

	/**
	 * Not clamped like the pinch zoom, and imageRect is not moved to match.
	 */
	public final void setZoom(float value) {
		zoom = value;
	}

	// 0 绿色前景，1蓝色背景，2线段。
	int mode = 0;

	/**
	 * Other values leave mode, colour and size unchanged. The change applies from the next stroke,
	 * because strokes are created on the first touch-down.
	 */
	public final void setMode(int value) {
		if (value == 0) {
			mode = 0;
			strokeColor = Color.GREEN;
			strokeSize = defaultStrokeSize;
		} else if (value == 1) {
			mode = 1;
			strokeColor = Color.BLUE;
			strokeSize = defaultStrokeSize;
		} else if (value == 2) {
			mode = 2;
			strokeColor = Color.RED;
			strokeSize = 3;
		}
	}

	/**
	 * value must be non-null. Clearing resourceId and imagePath keeps loadSourceBitmap from
	 * replacing it; imageRect is not refitted.
	 */
	public final void setSourceBitmap(Bitmap value) {
		sourceBitmap = value;
		resourceId = 0;
		imagePath = "";
		imageWidth = sourceBitmap.getWidth();
		imageHeight = sourceBitmap.getHeight();
		this.invalidate();
	}

	public final void setImageRect(Rect value) {
		imageRect = value;
	}

	GrabCutHistory session;
	/**
	 * Set only by setSessionTool. On first layout it picks session restore over a fresh blank
	 * mask.
	 */
	private boolean hasSession = false;

	public final void setSession(GrabCutHistory value) {
		session = value;
	}

	/**
	 * Before the first layout, viewWidth is 0, so decoding is left to onSizeChanged.
	 */
	public final void setImagePath(String value) {
		BitmapUtil.recycle(sourceBitmap);
		resourceId = 0;
		imagePath = value;
		loadSourceBitmap();
		this.invalidate();
	}

	public final void setPromptTexts(String prompt, String hint) {
		promptText = prompt;
		hintText = hint;
	}

	public final Bitmap getMaskBitmap() {
		return maskBitmap;
	}

	/**
	 * Has an effect only after setSession; called before the first layout, it makes onSizeChanged
	 * restore the mask from the session.
	 */
	public final void setSessionTool(int value) {
		if (session != null) {
			hasSession = true;
			session.setCurrentStep(value);
		}
	}

	public final void setMaskBitmap(Bitmap value) {
		// A null value keeps the current mask and only redraws.
		if (value != null) {
			maskBitmap = value;
			maskCanvas.setBitmap(maskBitmap);
			syncResultMask();
		}
		this.invalidate();
	}

	boolean interactive = true;

	public final void disableInteraction() {
		interactive = false;
	}

	public final void releaseGrabCut() {
		if (grabCutter != null) {
			grabCutter.hvRelease();
		}
	}

	/**
	 * Both undo and redo rebuild mask and result through applyEditorState, which also marks the
	 * view dirty.
	 */
	public final void undo() {
		if (session != null) {
			session.undo();
			applyEditorState();
		}
	}

	public final void redo() {
		if (session != null) {
			session.redo();
			applyEditorState();
		}
	}

	/**
	 * Set when a history step is applied or a cut finishes; callers poll it with isDirty and reset
	 * it with clearDirty.
	 */
	boolean dirty = false;

	public final boolean isDirty() {
		return dirty;
	}

	public final void clearDirty() {
		dirty = false;
	}

	public final Rect getImageRect() {
		return imageRect;
	}

	public final float getZoom() {
		return zoom;
	}

	/**
	 * True from the start of a cut task until onCutFinished; handleDrawTouch ignores draw events
	 * while it is set.
	 */
	boolean processing = false;

	/**
	 * The background cut is done: touches are taken again and the result counts as new.
	 */
	final void onCutFinished() {
		processing = false;
		// Hides the stroke preview in onDraw; the next touch-down creates new strokes.
		isDrawing = false;
		dirty = true;
	}

	/**
	 * Drops the mask-sized stroke once it is in the mask; the screen stroke goes with the next
	 * touch.
	 */
	final void clearStrokes() {
		secondaryStroke = null;
		undoTracker = null;
	}

	Canvas maskCanvas = null;
	/**
	 * Created on the first touch-down of each stroke and replaced on the next one.
	 */
	private StrokeTool primaryStroke = null; // 屏幕上显示的笔迹
	StrokeTool secondaryStroke = null; // 用于创建maskBitmap，尺寸较大
	private UndoTracker undoTracker = null;

	@Override
	public void onDraw(Canvas canvas) {
		// Layers source, mask and result into the same imageRect, so all three scale together with
		// zoom and pan.
		canvas.drawColor(backgroundColor);
		if (sourceBitmap != null) {
			canvas.drawBitmap(sourceBitmap, null, imageRect, bitmapPaint);
		}
		if (maskBitmap != null) {
			canvas.drawBitmap(maskBitmap, null, imageRect, bitmapPaint);
		}
		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, imageRect, bitmapPaint);
		}
		if (isDrawing) {
			// Brush strokes are clipped to the image; a line stroke may show its full path.
			if (mode != 2) {
				canvas.clipRect(imageRect);
			}
			primaryStroke.draw(canvas);
			// 拖到另一个胶囊里的情况下，不能裁剪画布。
			canvas.clipRect(0, 0, viewWidth, viewHeight, Region.Op.UNION);
			if (mode == 2) {
				Path path = new Path();
				path.moveTo(lineStart.x, lineStart.y);
				path.lineTo(lineEnd.x, lineEnd.y);
				canvas.drawPath(path, linePaint);
			}
			// The panel moves away from the finger only while the finger is in the panel's height.
			// With a width of 1080, the panel is 360 wide, and a touch at x = 100 moves it to
			// offset 720.
			if (lastTouch.y < panelHeight) {
				if (lastTouch.x < panelWidth) {
					panelOffset = viewWidth - panelWidth;
				} else if (lastTouch.x > viewWidth - panelWidth) {
					panelOffset = 0;
				}
			}
			canvas.drawRect(panelOffset, 0, panelWidth + panelOffset,
					panelHeight, outlinePaint);
			// Places a copy of the image at its current displayed size, so the touched image point
			// lands on the panel centre. For example, with a panel 360x378 at offset 0 and
			// relativeTouch (300, 100), the copy starts at (-120, 89).
			float rectLeftOffset = panelWidth / 2 + panelOffset
					- relativeTouch.x;
			float rectTopOffset = panelHeight / 2 - relativeTouch.y;
			Rect maskRect = new Rect((int) rectLeftOffset,
					(int) rectTopOffset, (int) (rectLeftOffset + imageRect
							.width()), (int) (rectTopOffset + imageRect
							.height()));
			// Leaves a 10 px white border from the outline rectangle drawn below.
			canvas.clipRect(panelOffset + 10, 10, panelWidth - 10
					+ panelOffset, panelHeight - 10);
			canvas.drawColor(Color.BLACK);
			if (sourceBitmap != null) {
				canvas.drawBitmap(sourceBitmap, null, maskRect, bitmapPaint);
			}
			if (maskBitmap != null) {
				canvas.drawBitmap(maskBitmap, null, maskRect, bitmapPaint);
			}
			// The cursor diameter equals the brush width in screen pixels.
			canvas.drawCircle(panelWidth / 2 + panelOffset,
					panelHeight / 2, strokeSize / 2, cursorPaint);

			canvas.clipRect(maskRect, Region.Op.INTERSECT);
			// Moves screen-coordinate strokes by the same offset as the copied image, so the
			// stroke lines up with the copy.
			canvas.translate(rectLeftOffset - imageRect.left, rectTopOffset
					- imageRect.top);
			primaryStroke.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs only once, because the image fit and the mask must be built from the first real
		// size.
		if (!sizeInitialized) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			panelWidth = viewWidth / 3;
			// A width of 1080 gives a panel of 360 by (int)(540 * 0.7) = 378.
			panelHeight = (int) (viewWidth / 2 * 0.7);
			defaultStrokeSize = (int) (viewWidth * 0.005);
			strokeSize = defaultStrokeSize;
			loadSourceBitmap();
			// fitScale is the larger ratio when the image is too big or too small in both
			// directions. For example, a 2000x1000 image in a 1000x1500 view gives ratios 2 and
			// 0.67, so fitScale is 2.
			float wRatio = (float) imageWidth / viewWidth;
			float hRatio = (float) imageHeight / viewHeight;
			if (wRatio > 1 || hRatio > 1) {// 大图缩小为全屏
				if (wRatio > 1 && hRatio > 1) {
					fitScale = wRatio > hRatio ? wRatio : hRatio;
				} else {
					if (wRatio > 1) {
						fitScale = wRatio;
					} else if (hRatio > 1) {
						fitScale = hRatio;
					}
				}
			} else if (wRatio < 1 && hRatio < 1) {// 小图放大全屏
				fitScale = wRatio > hRatio ? wRatio : hRatio;
			}
			// Continuing the example: the draw size is 1000x500 and the rect is (0, 500, 1000,
			// 1000), centred because right and bottom mirror left and top.
			int drawWidth = (int) (imageWidth / fitScale);
			int drawHeight = (int) (imageHeight / fitScale);
			imageRect.left = (viewWidth - drawWidth) / 2;
			imageRect.top = (viewHeight - drawHeight) / 2;
			imageRect.right = viewWidth - imageRect.left;
			imageRect.bottom = viewHeight - imageRect.top;

			if (sourceBitmap != null) {
				grabCutter.setImage(sourceBitmap);
			}

			if (imageWidth > 0 && maskBitmap == null) {
				if (!hasSession) {
					brushScale = fitScale;// 默认brushScale 与拖屏缩放scale一样。
					int maskWidth = imageWidth;
					int maskHeight = imageHeight;
					// Halves the mask until allocation works or brushScale drops below 0.1.
					// Starting from fitScale 2, at most six tries are made (2, 1, 0.5, 0.25,
					// 0.125, 0.0625).
					while (true) {
						try {
							maskBitmap = Bitmap.createBitmap(maskWidth, maskHeight,
									Bitmap.Config.ARGB_8888);
							break;
						} catch (Exception | OutOfMemoryError e) {
							// 创建失败时缩小一半重试
							if (brushScale < 0.1) {
								break;
							} else {
								brushScale = brushScale / 2;
								maskWidth = maskWidth / 2;
								maskHeight = maskHeight / 2;
							}
						}
					}

				} else {
					// With a session, the mask comes from applyEditorState, blank or loaded from
					// the step.
					brushScale = fitScale;// 默认brushScale 与拖屏缩放scale一样。
					applyEditorState();
				}
			}

			if (maskBitmap != null) {
				// Links mask pixels to fitted screen pixels. For example, a 2000-wide image at
				// fitScale 2 with a halved 1000-wide mask gives 0.5 * 2 = 1.
				brushScale = (float) maskBitmap.getWidth() / sourceBitmap.getWidth() * fitScale;
				maskCanvas.setBitmap(maskBitmap);
			}
			sizeInitialized = true;
		}
	}

	private OnPageChangeListener te;

	/**
	 * NONE between gestures, DRAW after one finger goes down, SCALE once a second finger joins,
	 * for the rest of that gesture.
	 */
	static final int TS_NONE = 0;
	static final int TS_DRAW = 1;
	static final int TS_SCALE = 2;
	private int touchState = TS_NONE;
	private float lastMlen;// 双触点移动之前的两点间距
	private PointF mlt = new PointF();// 移动事件第一个触点
	private PointF mrt = new PointF();// 移动事件第二个触点
	private PointF pcenter = new PointF();// 开始双指触摸时的两触点中心点
	private PointF lineStart = new PointF();
	private PointF lineEnd = new PointF();

	private void recordPointers(MotionEvent event) {
		mlt.set(event.getX(0), event.getY(0));
		mrt.set(event.getX(1), event.getY(1));
	}

	private static float pointerDistance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking the action lets ACTION_POINTER_DOWN match whatever pointer index it carries.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchState = TS_DRAW;
			// Rebinds the canvas because undo, redo or setMaskBitmap may have replaced maskBitmap.
			maskCanvas.setBitmap(maskBitmap);
			handleDrawTouch(event);
			if (te != null) {
				te.onPrevious();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			touchState = TS_SCALE;
			recordPointers(event);
			// The pinch centre is fixed here and is not updated while the fingers move.
			pcenter.set((event.getX(0) + event.getX(1)) / 2,
					(event.getY(0) + event.getY(1)) / 2);
			lastMlen = pointerDistance(event);
			// Hides the stroke preview during the pinch; finger-up then skips finishing it.
			isDrawing = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == TS_DRAW) {
				handleDrawTouch(event);
			} else if (touchState == TS_SCALE) {// 缩放状态。
				if (event.getPointerCount() > 1) {
					// 1 缩放操作
					float nowMlen = pointerDistance(event);
					// Zoom is relative to the finger distance at the last move, clamped to 1..5.
					zoom *= nowMlen / lastMlen;
					if (zoom < 1) {
						zoom = 1;
					}
					if (zoom > 5) {
						zoom = 5;
					}
					// The displayed size at the new zoom. For example, a 2000-wide image at
					// fitScale 2 and zoom 2 gives 2000.
					float realZoomX = imageWidth * zoom / fitScale;
					float realZoomY = imageHeight * zoom / fitScale;
					// Keeps the same image fraction under the pinch centre. For example, a rect of
					// 0..1000 and centre x 250 give 0.25, so the new span is -250..1750.
					float xrate = (pcenter.x - imageRect.left)
							/ imageRect.width();
					float yrate = (pcenter.y - imageRect.top)
							/ imageRect.height();// 缩放后中心仅为缩放的中心，并非强制原点在图片中心。
					int old_left = (int) (pcenter.x - realZoomX * xrate);
					int old_top = (int) (pcenter.y - realZoomY * yrate);
					int old_right = (int) (realZoomX - xrate * realZoomX
							+ pcenter.x);
					int old_bottom = (int) (pcenter.y + (realZoomY
							- realZoomY * yrate));
					// 2 移动操作
					PointF nowMlt = new PointF(event.getX(0), event.getY(0));
					PointF nowMrt = new PointF(event.getX(1), event.getY(1));
					// Only the first finger's movement pans, and only when both fingers move the
					// same way along that axis.
					int dx1 = (int) (nowMlt.x - mlt.x);// 缩放操作中，逐次移动的偏移量。
					int dx2 = (int) (nowMrt.x - mrt.x);
					// 两指移动方向相反时不平移。
					if (dx2 * dx1 < 0) {
						dx1 = 0;
					}
					int dy1 = (int) (nowMlt.y - mlt.y);
					int dy2 = (int) (nowMrt.y - mrt.y);
					if (dy2 * dy1 < 0) {
						dy1 = 0;
					}
					recordPointers(event);
					// 当缩放后图片宽度大于屏宽，水平方向可自由拖动。
					int newLeft = 0;
					int newTop = 0;
					int newRight = 0;
					int newBottom = 0;
					// A wider-than-view image is panned but kept covering the view; a narrower one
					// is centred.
					if ((old_right - old_left) > viewWidth) {
						newLeft = old_left + dx1;
						newRight = dx1 + old_right;
						if (newLeft > 0) {
							newRight += 0 - newLeft;
							newLeft = 0;
						}
						if (newRight < viewWidth) {
							newLeft += viewWidth - newRight;
							newRight = viewWidth;
						}
					} else {
						newLeft = (viewWidth - (old_right - old_left)) / 2;
						newRight = viewWidth - newLeft;
					}
					if ((old_bottom - old_top) > viewHeight) {
						newTop = old_top + dy1;
						newBottom = dy1 + old_bottom;
						if (newTop > 0) {
							newBottom += 0 - newTop;
							newTop = 0;
						}
						if (newBottom < viewHeight) {
							newTop += viewHeight - newBottom;
							newBottom = viewHeight;
						}
					} else {
						newTop = (viewHeight - (old_bottom - old_top)) / 2;
						newBottom = viewHeight - newTop;
					}
					imageRect.set(newLeft, newTop, newRight, newBottom);
					
					// Without this update, each move would multiply zoom by the full change since
					// the pinch began.
					lastMlen = nowMlen;
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == TS_DRAW) {
				handleDrawTouch(event);
			}
			if (te != null) {
				te.onNext();
			}
			invalidate();
			// Returning to NONE makes later moves of this gesture do nothing.
			touchState = TS_NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			isDrawing = false;
			touchState = TS_NONE;
			if (te != null) {
				te.onNext();
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Drives both strokes from one event. The first event creates them, later events extend them,
	 * and finger-up ends them and may start a cut.
	 */
	private void handleDrawTouch(MotionEvent event) {
		if (processing) {
			return;// 还没处理完成上一次grabcut，不画。
		}
		float actX = event.getX();
		float actY = event.getY();
		// Stored before clamping, so the panel follows the real finger even off the image.
		lastTouch.x = actX;
		lastTouch.y = actY;
		// Line mode clamps the point to imageRect, so both line ends lie on the image.
		if (mode == 2) {
			if (actX < imageRect.left) {
				actX = imageRect.left;
			} else if (actX > imageRect.right) {
				actX = imageRect.right;
			}
			if (actY < imageRect.top) {
				actY = imageRect.top;
			} else if (actY > imageRect.bottom) {
				actY = imageRect.bottom;
			}
			PointF p = new PointF(actX, actY);
			actX = p.x;
			actY = p.y;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lineStart.x = actX;
				lineStart.y = actY;
			}
			lineEnd.x = actX;
			lineEnd.y = actY;
		}
		// The offset is taken from the clamped point in line mode and from the raw point
		// otherwise.
		float newX = actX - imageRect.left;
		float newY = actY - imageRect.top;
		relativeTouch.set(newX, newY);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only a stroke that was started is finished, so finger-up after a pinch or during
			// processing does nothing.
			if (isDrawing &&event.getAction() == MotionEvent.ACTION_UP) {
				if (mode != 2) { // 前景后背
					primaryStroke.touchUp(actX, actY);
					secondaryStroke.touchUp(newX / zoom * brushScale, newY / zoom
							* brushScale);
					if (primaryStroke.hasPath()) {
						// 在后台线程处理mask
						if (maskBitmap != null && sourceBitmap != null) {
							processing = true;
							WFApp.getInstance().showProgress(getContext(), "", false);
							// The task receives a mutable copy of the mask, not maskBitmap itself.
							Bitmap mask = maskBitmap.copy(
									Bitmap.Config.ARGB_8888, true);
							// processing stays set and isDrawing stays true until onCutFinished,
							// so new touches are ignored meanwhile.
							new Thread(new GrabCutTask(this,mask)).start();
						} else {
							isDrawing = false;
						}
					} else {
						isDrawing = false;
					}
				} else {// 线段
					if (primaryStroke.hasPath()) {
						// Finishing at lineStart makes the path run start, end, start.
						primaryStroke.touchMove(actX, actY);
						primaryStroke.touchUp(lineStart.x, lineStart.y);
						secondaryStroke.touchMove(newX / zoom * brushScale,
								newY / zoom * brushScale);
						// The start point goes through the same screen-to-mask conversion as the
						// other points.
						secondaryStroke.touchUp((lineStart.x - imageRect.left) / zoom
								* brushScale, (lineStart.y - imageRect.top)
								/ zoom * brushScale);
						if (maskBitmap != null && sourceBitmap != null) {
							processing = true;
							WFApp.getInstance().showProgress(getContext(), "", false);
							new Thread(new GrabCutMaskTask(this)).start();
						} else {
							isDrawing = false;
						}
					} else {
						isDrawing = false;
					}
				}
			}

		} else {// 包括ACTION_DOWN和ACTION_MOVE的情况
			// Fresh strokes per gesture use the current mode, size and colour.
			if (!isDrawing) {// 首次down 触发
				// 处理前景后背
				if (mode != 2) {
					primaryStroke = new PenStroke(strokeSize,
							strokeColor, strokeStyle);
					// The mask brush width is screen width * brushScale / zoom. For example, 5 * 2
					// / 1 = 10 mask pixels.
					secondaryStroke = new PenStroke((int)(strokeSize * brushScale / zoom),strokeColor, strokeStyle);
				} else {// 处理线段
					primaryStroke = new PenStroke(strokeSize,
							strokeColor, strokeStyle);
					// The line width ignores zoom and is at least 1 pixel.
					int s = (int) (strokeSize * brushScale);
					if (s <= 0) {
						s = 1;
					}
					secondaryStroke = new PenStroke(s,
							strokeColor, strokeStyle);
				}
				((PenStroke) primaryStroke).getPaint().setDither(false);
				((PenStroke) secondaryStroke).getPaint().setDither(false);
				// Each stroke gets its own tracker; only the screen stroke's tracker is kept in
				// the field.
				undoTracker = new StrokeUndoTracker
						((UndoableStroke) primaryStroke);
				((UndoableStroke) primaryStroke).setUndoTracker(undoTracker);
				StrokeUndoTracker secondaryUndoTracker = new StrokeUndoTracker(
						(UndoableStroke) secondaryStroke);
				((UndoableStroke) secondaryStroke).setUndoTracker(secondaryUndoTracker);
				primaryStroke.touchDown(actX, actY);
				// Both strokes start at the same image point, one in screen pixels and one in mask
				// pixels.
				secondaryStroke.touchDown(newX / zoom * brushScale,
						newY / zoom * brushScale);
				isDrawing = true;
			} else {// 后续move
				primaryStroke.touchMove(actX, actY);
				secondaryStroke.touchMove(newX / zoom
						* brushScale, newY / zoom * brushScale);

			}
		}
	}
}
