/*
 * Draws face markers over the camera preview and guides the user toward a centred shot.
 * onFacesDetected locks the surface, clears it and passes the detected rects to drawFaces.
 * drawFaces maps the rects from 640x480 preview space through scaleMatrix, draws them, and hands
 * off to a handler chosen by mode. Each handler measures the target's distance from centerRect
 * with computeOffset and classifyOffset. An off-centre target sends a direction code to the dock
 * through BleDockManager; a centred one clears the direction and may start a text hint that
 * hideHintTask ends. The hint views, camera and controller come from setters, and the drawing
 * paths call the hint views and camera without null checks, so those setters must run before faces
 * arrive.
 */
package com.torrodor.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrodor.camera.capture.DirectionKeys;
import com.torrodor.camera.capture.FocusRects;
import com.torrodor.camera.capture.OrientationMode;
import com.torrodor.camera.capture.PaintFactory;
import com.torrodor.camera.capture.ScreenLayout;
import com.torrodor.camera.capture.StateListener;
import com.torrodor.ble.BleDockManager;
import com.torrodor.capture.ShutterController;
import com.torrodor.device2.DeviceInfo;
import com.torrodor.devicecheck.ProductPrefs;
import com.torrodor.animation.ViewAnimations;

import java.util.ArrayList;
import java.util.Collections;

public class StickFaceSurfaceView extends SurfaceView  {

	/**
	 * Preview frame size the face rects are measured in. onSurfaceChanged divides the surface size
	 * by these values, so a 1280x960 surface gives a scale of 2 on both axes.
	 */
	private final int previewWidth = 640;
	private final int previewHeight = 480;
	private DisplayMetrics displayMetrics;
	private ScreenLayout screenLayout;

	/**
	 * Short and long screen sides, taken regardless of the current orientation, so spacing and
	 * bounds match in portrait and landscape.
	 */
	private int screenShortSide;
	private int screenLongSide;

	/**
	 * The no-argument Handler binds to the looper of the constructing thread; it is used only to
	 * post and cancel hideHintTask.
	 */
	Handler handler = new Handler();

	/**
	 * Derived in initView as long side / 9 and short side / 5; spacingY sets the centring
	 * threshold in classifyOffset.
	 */
	private int spacingX, spacingY;
	/**
	 * The previous target face in preview coordinates and when it was picked; for 1000 ms
	 * afterwards the face nearest to it is preferred.
	 */
	private Rect lastFaceRect;
	private long lastFaceTime;
	/**
	 * Last direction code handled: -1 after construction or reset, 0 after clearDirection,
	 * otherwise the code passed to the dock. A code is sent only when it differs from this value,
	 * so repeated frames do not resend it.
	 */
	private byte lastDirection = -1;
	/**
	 * Rebuilt from scratch on every drawFaces call and sorted with RectWidthComparator2, so index
	 * 0 is the default target.
	 */
	private ArrayList<Rect> faceRects;
	private RectF faceRectF;
	private Paint p;
	/**
	 * Selects the per-frame handler in drawFaces: 1 single face, 2 pair, 3 group, 4 tracked, 11
	 * locked. Any other value gets only the drawing loop.
	 */
	int mode = -1;

	/**
	 * Identity until onSurfaceChanged sets the preview-to-view scale.
	 */
	private Matrix scaleMatrix = new Matrix();

	private Bitmap faceBitmap;
	private NinePatch facePatch;
	/**
	 * View-space area of the current target: one face, the union of a pair, or all faces in mode
	 * 3. computeOffset measures this rect.
	 */
	private RectF faceRect;

	private int missCount = 0;
	private boolean hasFaces;
	/**
	 * True while a mode-2 pair is close together and centred; while it is set, the drawing loop
	 * skips the individual faces.
	 */
	private boolean aligned = false;
	/**
	 * True from startHint until stopHint. While it is set, most branches leave the hint and
	 * direction state alone.
	 */
	private boolean hinting = false;

	/**
	 * Set once a direction hint has been sent. The text hint for a centred face starts only after
	 * this, except for a group of three or more.
	 */
	boolean hintShown = false;

	private ImageView hintImage;
	StateListener callback;
	TextView hintText;
	ShutterController listener;

	private BleDockManager controller;

	int stateCode = 0;
	CountDownTimer timer;

	CameraView camera;

	public StickFaceSurfaceView(Context context, AttributeSet attrs){
		super(context, attrs);
		// initView casts the context to Activity, so the view must be inflated or constructed with
		// an Activity context.
		initView(context);
	}

	public StickFaceSurfaceView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Yields 0 for a centred target and 2 otherwise; no other value is returned. For a 1080-pixel
	 * short side, spacingY is 216 and the threshold is 108: a distance of 100 gives 0, and 150
	 * gives 2.
	 */
	private int classifyOffset(float distance){
		if (distance <= spacingY * 0.5) {
			return 0;
		} else if (distance > spacingY * 0.5) {
			return 2;
		}
		return 0;
	}


	private void initView(Context context) {

		displayMetrics = new DisplayMetrics();
		displayMetrics = getResources().getDisplayMetrics();

		// Chooses the short and long sides by comparing width and height rather than by rotation.
		if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
			screenShortSide = displayMetrics.widthPixels;
			screenLongSide = displayMetrics.heightPixels;
		} else {
			screenShortSide = displayMetrics.heightPixels;
			screenLongSide = displayMetrics.widthPixels;
		}
		hasFaces = false;
		p = PaintFactory.create(Color.parseColor("#fff000"));
		faceRectF = new RectF();
		centerRect = new RectF();
		faceRect = new RectF();
		// For example, a 1920x1080 screen gives spacingX 213 and spacingY 216.
		spacingX = screenLongSide / 9;
		spacingY = screenShortSide / 5;

		new StringBuilder("spacingX:").append(spacingX).append(" spacingY:")
				.append(spacingY);

		// displayRotation is still 0 here, because its field initializer has run but no setter has
		// yet been called.
		screenLayout = new ScreenLayout(displayMetrics, displayRotation);
		// A non-empty product name other than the single excluded one selects portrait mode. An
		// empty name or the excluded name selects sensor mode.
		String productName = ProductPrefs.getChoiceProduct((Activity) context);
		if (productName.length() > 0 && !productName.equals("Stick-Agan")) {
			this.setOrientation(OrientationMode.ORIENTATION_PORTRAIT);
		} else {
			this.setOrientation(OrientationMode.ORIENTATION_SENSOR);
		}
		// Must follow the ScreenLayout creation, because it writes the layout's rotation and then
		// builds centerRect from it.
		this.applyRotation(displayRotation);
		// Half the long-side width left over beyond a 4:3 area. For 1920x1080, (int)(1920 -
		// 1436.4) / 2 = 241, so rightBound is 1920 - 482 = 1438.
		int padding = (int) (screenLongSide - screenShortSide * 1.33f) / 2;
		leftBound = 0;
		rightBound = screenLongSide - (padding * 2);

	}

	/**
	 * Mode 1: picks one target face, draws it, then either starts the centred hint or sends a
	 * direction.
	 */
	private void drawSingleFace(Canvas canvas) {
		Rect faceRect1 = null;
		// With no previous target, or one older than 1000 ms, the first face in sort order is
		// taken. Otherwise the face whose centre is closest to the previous one is taken.
		if (lastFaceRect == null || (System.currentTimeMillis() - lastFaceTime) >= 1000) {
			faceRect1 = faceRects.get(0);
		} else {
			faceRect1 = faceRects.get(0);
			double minDistance = Double.MAX_VALUE;
			for (Rect rect : faceRects) {

				// Compares squared distances, so no square root is needed. Centres (100,100) and
				// (103,104) give 9 + 16 = 25.
				double distance = Math.pow(lastFaceRect.centerX() - rect.centerX(), 2) + Math.pow(lastFaceRect.centerY() - rect.centerY(), 2);
				if (distance < minDistance) {
					minDistance = distance;
					faceRect1 = rect;
				}
			}
			if (faceRect1 == null) {
				faceRect1 = faceRects.get(0);
			}
		}
		lastFaceRect = faceRect1;
		lastFaceTime = System.currentTimeMillis();
		int type = 1;
		// Mapped again with the camera id; the drawing loop used the mirror flag instead.
		faceRect = FocusRects.rectToView(faceRect1, camera.getCameraId(), scaleMatrix);
		if (!isOutOfBounds(faceRect, leftBound, rightBound)) {
			drawFace(canvas, faceRect, faceBitmap, facePatch, p);
		}
		// On the matched devices, a face inside centerRect is handled there, and the offset check
		// is skipped.
		if (handleDeviceQuirk(type)) {
			return;
		}

		// Only offset[1] decides centring; offset[0] is computed but not classified.
		float[] offset = computeOffset(new float[2]);
		int offsetClass = classifyOffset(offset[1]);

		if (offsetClass == 0) {
			showHintIfNeeded();
		} else {
			showDirectionHint(faceRect, type, offsetClass);
		}
	}

	/**
	 * With a sticker, draws only its nine-patch, so a sticker without a nine-patch chunk draws
	 * nothing. Without a sticker, draws a rectangle with the given paint.
	 */
	private static void drawFace(Canvas canvas, RectF faceRect, Bitmap faceBitmap, NinePatch facePatch, Paint p) {
		if ((faceBitmap != null) && (faceRect != null)) {
			if (facePatch != null)
				facePatch.draw(canvas, faceRect);
		} else {
			canvas.drawRect(faceRect, p);
		}
	}

	/**
	 * View-space area counted as centred; updateCenterRect rebuilds it whenever applyRotation
	 * runs.
	 */
	private RectF centerRect;

	/**
	 * Follows the tracked flag of the latest onFacesDetected call, or setTracking; when false,
	 * drawFaces does nothing.
	 */
	private boolean enabled = false;
	/**
	 * displayRotation drives sensor-mode directions and the hint view rotation. cameraRotation
	 * drives portrait-mode offsets and the focus area.
	 */
	private int displayRotation = 0;
	private int cameraRotation = 0;

	/**
	 * 绘制人脸框。
	 */
	private void drawFaces(Canvas canvas, Rect[] faces, boolean mirror) {
		if (enabled) {
			if (hasFaces) {

				faceRects = new ArrayList<Rect>();
				for (Rect rect : faces) {
					faceRects.add(rect);
					// The loop maps with the mirror flag for drawing only; the mode handlers map
					// the chosen rects again with the camera id.
					faceRectF = FocusRects.mirrorRectToView(rect, mirror, scaleMatrix);
					// Mode 2 draws each face until the pair is aligned. Modes 1, 4 and 11 draw
					// their chosen face in their own handler, and modes 12 and 13 draw nothing
					// here.
					if (mode == 2) {
						if (!aligned) {
							if (!isOutOfBounds(faceRectF, leftBound, rightBound)) {
								drawFace(canvas, faceRectF, faceBitmap, facePatch, p);
							}
						}
					} else if (mode != 11 && mode != 12 && mode != 13
							&& mode != 1 && mode != 4) {
						if (!isOutOfBounds(faceRectF, leftBound, rightBound))
							drawFace(canvas, faceRectF, faceBitmap, facePatch, p);
					}

				}
				// The sort runs after drawing, so it changes only which faces the handlers pick,
				// not what the loop drew.
				Collections.sort(faceRects, new RectWidthComparator2(this));
				int type = -1;
				float xOffset = 0;
				float yOffset = 0;

				switch (mode) {
				case 1:
					drawSingleFace(canvas);
					break;

				case 2:
					type = 2;
					// The pair logic needs exactly two faces; any other count clears the direction
					// and hint unless a hint is running.
					if (faces.length == 2) {

						int cameraId = camera.getCameraId();
						Rect rect1 = faceRects.get(0);
						Rect rect2 = faceRects.get(1);
						// The union makes computeOffset measure the centre of the pair as a whole.
						faceRect = FocusRects.unionRectToView(rect1, rect2, cameraId, scaleMatrix);

						RectF rectF1 = FocusRects.rectToView(rect1, cameraId, scaleMatrix);
						RectF rectF2 = FocusRects.rectToView(rect2, cameraId, scaleMatrix);

						yOffset = Math.abs(rectF1.centerX() - rectF2.centerX());
						xOffset = Math.abs(rectF1.centerY() - rectF2.centerY());
						// The distance between the two face centres; which difference is squared
						// first does not change it.
						float h = (float) Math.sqrt(yOffset * yOffset + xOffset * xOffset);

						float[] offset = computeOffset(new float[2]);
						int offsetClass = classifyOffset(offset[1]);

						if (offsetClass == 0) {
							clearDirection();
							// The pair counts as close when the centres are less than 1.2 times
							// the summed widths apart. Widths of 100 and 120 allow up to 264, so
							// centres 200 apart count as close.
							if (h < (rectF1.width() + rectF2.width()) * 1.2f) {
								if (!hinting) {
									hintImage.setVisibility(View.VISIBLE);
									aligned = true;
									if (!hinting) {
										if (hintShown) {
											startHint();
										}
									}
									missCount = 0;
								}

							} else {
								if(!hinting){
								aligned = false;

								hintImage.setVisibility(View.GONE);
								stopHint();
								missCount++;
								if (missCount > 15) {

									missCount = 0;
								}
								}
							}
						} else {
							if (!hinting) {
								aligned = false;

								hintImage.setVisibility(View.GONE);
								missCount++;
								if (missCount > 15) {
									missCount = 0;

								}
								// An off-centre pair sends its direction even while the two faces
								// are far apart.
								showDirectionHint(faceRect, type, offsetClass);
							}
						}
					} else {// 人脸数不为两个
						if (!hinting) {
							resetHint();
						}
					}
					break;

				case 3:
					 int cameraId = camera.getCameraId();
					// One rect covering all detected faces, so a group is centred as a whole.
					faceRect = FocusRects.rectsToView(faceRects, cameraId, scaleMatrix);

					float[] offset = computeOffset(new float[2]);
					int offsetClass = classifyOffset(offset[1]);

					if (offsetClass == 0) {
						// With three or more faces and the hint already running, the frame is
						// ignored so the 2500 ms hint is not restarted.
						if (hasEnoughFaces() && hinting) {
							return;
						}
						showHintIfNeeded();
					} else {
						showDirectionHint(faceRect, 3, offsetClass);
					}
					break;

				case 4:

					drawTrackedFace(canvas);

					break;
				case 11:

					drawLockedFace(canvas);

					break;
				}
			} else {
				canvas.drawColor(Color.TRANSPARENT);
				// With no faces, any direction and hint are dropped.
				resetHint();
				if (mode == 2) {
					hintImage.setVisibility(View.GONE);

				}
			}
		}

	}

	private OrientationMode orientation;
	private int leftBound;
	private int rightBound;

	private void setOrientation(OrientationMode orientation) {
		this.orientation = orientation;
		new StringBuilder("name:").append(this.orientation.name());
		new StringBuilder("ordinal:").append(this.orientation.ordinal());

	}

	/**
	 * Checks only the horizontal edges; touching a bound already counts as out. Faces outside the
	 * range are still used for hints; only their drawing is skipped.
	 */
	private static boolean isOutOfBounds(RectF faceRectF, int leftBound,
			int rightBound) {
		return (faceRectF.left <= leftBound)
				|| (faceRectF.right >= rightBound);
	}

	/**
	 * Fills [0] and [1] with absolute centre differences between faceRect and centerRect; [1] is
	 * the axis used for centring. Sensor mode always puts the x difference in [1]. Portrait mode
	 * chooses by cameraRotation, and other modes by displayRotation. A rotation other than 0, 90,
	 * 180 or 270 leaves both at 0, which counts as centred.
	 */
	private float[] computeOffset(float[] offset) {
		if (orientation == OrientationMode.ORIENTATION_SENSOR) {
			offset[0] = Math.abs(faceRect.centerY() - centerRect.centerY());
			offset[1] = Math.abs(faceRect.centerX() - centerRect.centerX());
		} else if (orientation == OrientationMode.ORIENTATION_PORTRAIT) {
			if (cameraRotation == 0 || cameraRotation == 180) {
				offset[0] = Math.abs(faceRect.centerX() - centerRect
						.centerX());
				offset[1] = Math.abs(faceRect.centerY() - centerRect
						.centerY());
			} else if (cameraRotation == 270 || cameraRotation == 90) {
				offset[0] = Math.abs(faceRect.centerY() - centerRect
						.centerY());
				offset[1] = Math.abs(faceRect.centerX() - centerRect
						.centerX());
			}
		} else {
			if (displayRotation == 0 || displayRotation == 180) {
				offset[0] = Math.abs(faceRect.centerX() - centerRect
						.centerX());
				offset[1] = Math.abs(faceRect.centerY() - centerRect
						.centerY());
			} else if (displayRotation == 270 || displayRotation == 90) {
				offset[0] = Math.abs(faceRect.centerY() - centerRect
						.centerY());
				offset[1] = Math.abs(faceRect.centerX() - centerRect
						.centerX());
			}
		}
		return offset;
	}

	/**
	 * 多张人脸时，跟踪上一张有脸图像的人脸
	 */
	private void drawTrackedFace(Canvas canvas) {

		Rect faceRect1 = null;
		if (lastFaceRect == null
				|| (System.currentTimeMillis() - lastFaceTime) >= 1000) {
			faceRect1 = faceRects.get(0);
		} else {
			faceRect1 = faceRects.get(0);
			double minDistance = Double.MAX_VALUE;
			for (Rect rect : faceRects) {

				double distance = Math.pow(lastFaceRect.centerX()
						- rect.centerX(), 2)
						+ Math.pow(lastFaceRect.centerY() - rect.centerY(), 2);
				if (distance < minDistance) {
					minDistance = distance;
					faceRect1 = rect;
				}
			}
			if (faceRect1 == null) {
				faceRect1 = faceRects.get(0);
			}
		}
		lastFaceRect = faceRect1;
		lastFaceTime = System.currentTimeMillis();
		// For type 4, a centred face only clears the direction, whereas mode 1 also starts the
		// text hint.
		int type = 4;
		faceRect = FocusRects.rectToView(faceRect1, camera.getCameraId(), scaleMatrix);
		if (!isOutOfBounds(faceRect, leftBound, rightBound)) {
			drawFace(canvas, faceRect, faceBitmap, facePatch, p);
		}
		if (handleDeviceQuirk(type)) {
			return;
		}
		float[] offset = computeOffset(new float[2]);
		int offsetClass = classifyOffset(offset[1]);

		if (offsetClass == 0) {
			clearDirection();
		} else {
			showDirectionHint(faceRect, type, offsetClass);
		}
	}

	/**
	 * 指定合拍调整方向
	 * 
	 * @param type
	 * @param offsetClass
	 */
	private void showDirectionHint(RectF faceRect, int type, int offsetClass) {

		// Stays 0 when no branch matches, for example when a face centre lies exactly on a centre
		// line in sensor mode. A 0 clears the direction instead of sending one.
		byte prefix = (byte) 0;
		if (orientation == OrientationMode.ORIENTATION_SENSOR) {
			// 传感器模式
			RectF centerRect = this.centerRect;
			// Despite the local name, sensor mode uses the display rotation.
			int cameraRotation = this.displayRotation;
			int cameraId = camera.getCameraId();

			// The quadrant of the face centre relative to centerRect, together with the rotation,
			// picks a code. At rotation 0, a face to the right of and above the centre gives 37.
			if (faceRect.centerX() > centerRect.centerX() && faceRect.centerY() < centerRect.centerY()) {
				if (cameraRotation == 0) {
					prefix = 37;// 左
				} else if (cameraRotation == 180) {
					prefix = 39;// 右
				} else if (cameraRotation == 270) {
					prefix = 39;// 右
				} else if (cameraRotation == 90) {
					prefix = 37;// 左
				}
			} else if (faceRect.centerX() > centerRect.centerX() && faceRect.centerY() > centerRect.centerY()) {
				if (cameraRotation == 0) {
					prefix = 38;// 上
				} else if (cameraRotation == 180) {
					prefix = 40;// 下
				} else if (cameraRotation == 270) {
					prefix = 40;// 下
				} else if (cameraRotation == 90) {
					prefix = 38;// 上
				}
			} else if (faceRect.centerX() < centerRect.centerX() && faceRect.centerY() < centerRect.centerY()) {
				if (cameraRotation == 0) {
					prefix = 40;// 下
				} else if (cameraRotation == 180) {
					prefix = 38;// 上
				} else if (cameraRotation == 270) {
					prefix = 38;// 上
				} else if (cameraRotation == 90) {
					prefix = 40;// 下
				}
			} else if (faceRect.centerX() < centerRect.centerX() && faceRect.centerY() > centerRect.centerY()) {
				if (cameraRotation == 0) {
					prefix = 39;// 右
				} else if (cameraRotation == 180) {
					prefix = 37;// 左
				} else if (cameraRotation == 270) {
					prefix = 37;// 左
				} else if (cameraRotation == 90) {
					prefix = 39;// 右
				}
			}

			// 摄像头 ID 为 0 时方向反转
			if (prefix != 0 && cameraId == 0) {
				if (prefix == 37) {
					prefix = 39;
				} else if (prefix == 38) {
					prefix = 40;
				} else if (prefix == 39) {
					prefix = 37;
				} else if (prefix == 40) {
					prefix = 38;
				}
			}

		} else if (orientation == OrientationMode.ORIENTATION_PORTRAIT) {
			// 竖屏镜头
			prefix = DirectionKeys.directionKeyInverted(faceRect, centerRect, cameraRotation, camera.getCameraId());
		}

		// A group hint already running for three or more faces is left alone, and no direction is
		// sent.
		if (type == 3 && hasEnoughFaces() && hinting) {
			// 已提示找到三个人脸
		} else {

			if (prefix == 0) {
				clearDirection();
			} else {
				// Stops any text hint before a direction is sent, so the two never show together.
				stopHint();
				if (lastDirection != (prefix)) {

					// Recorded even when the dock client is missing or not ready, so an unchanged
					// direction is not retried on later frames.
					lastDirection = prefix;// 记录并发送方向
					if (controller != null) {
						if (controller.getDockClient() != null
								&& controller.getDockClient().ready)
							controller.getDockClient().sendWithTwoValues(prefix, 0, offsetClass);
					}
				}
				hintShown = true; // 确认人脸不在中间才改为true
			}
		}
	}

	/**
	 * Plays the hint effect on the countdown text and sounds the shutter for the second shown.
	 */
	static void onCountdownTick(StickFaceSurfaceView view, TextView textView, int value) {
		ViewAnimations.playZoomFade(textView);
		// Without a listener, only the animation plays.
		if (view.listener != null) {
			view.listener.startCapture(value);
		}
	}

	/**
	 * Drops both the dock direction and the text hint.
	 */
	void resetHint() {
		clearDirection();
		stopHint();
	}

	/**
	 * 跟踪单个人脸并提示方向（模式 11）
	 */
	private void drawLockedFace(Canvas canvas) {
		Rect faceRect1 = null;
		if (lastFaceRect == null || (System.currentTimeMillis() - lastFaceTime) >= 1000) {
			faceRect1 = faceRects.get(0);
		} else {
			faceRect1 = faceRects.get(0);
			double minDistance = Double.MAX_VALUE;
			for (Rect rect : faceRects) {

				double distance = Math.pow(lastFaceRect.centerX()
						- rect.centerX(), 2)
						+ Math.pow(lastFaceRect.centerY() - rect.centerY(), 2);
				if (distance < minDistance) {
					minDistance = distance;
					faceRect1 = rect;
				}
			}
			if (faceRect1 == null) {
				faceRect1 = faceRects.get(0);
			}
		}
		lastFaceRect = faceRect1;
		lastFaceTime = System.currentTimeMillis();
		// Type 11 follows the same path as type 4, including in handleDeviceQuirk.
		int type = 11;
		faceRect = FocusRects.rectToView(faceRect1, camera.getCameraId(), scaleMatrix);
		if (!isOutOfBounds(faceRect, leftBound, rightBound)) {
			drawFace(canvas, faceRect, faceBitmap, facePatch, p);
		}
		if (handleDeviceQuirk(type)) {
			return;
		}
		float[] offset = computeOffset(new float[2]);
		int offsetClass = classifyOffset(offset[1]);

		if (offsetClass == 0) {
			clearDirection();
		} else {
			showDirectionHint(faceRect, type, offsetClass);
		}
	}

	/**
	 * Marks the hint as active, shows the text and reschedules hideHintTask: 2500 ms for a group
	 * of three or more, otherwise 1000 ms. Removing the pending task first keeps a single timeout.
	 */
	private void startHint() {
		hinting = true;
		hintText.setVisibility(View.VISIBLE);
		handler.removeCallbacks(hideHintTask);

		if (mode == 3 && hasEnoughFaces()) {
			handler.postDelayed(hideHintTask, 2500);
		} else {
			handler.postDelayed(hideHintTask, 1000);
		}

	}

	/**
	 * Acts only while hinting. It clears the text, hides both views, drops any pending
	 * hideHintTask and cancels the countdown timer.
	 */
	final void stopHint() {
		if (hinting) {
			hintText.setText("");
			hintText.setVisibility(View.GONE);
			hintImage.setVisibility(View.GONE);
			hinting = false;
			handler.removeCallbacks(hideHintTask);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

		}
	}

	/**
	 * Always clears the direction first. A group of three or more starts the hint at once; any
	 * other case waits for hintShown.
	 */
	private void showHintIfNeeded() {
		clearDirection();
		if (mode == 3 && hasEnoughFaces()) {
			if (!hinting) {

				startHint();
			}
			return;
		}

		if (!hinting) {
			// 提示面部
			if (hintShown == true) {
				startHint();
			}
		}
	}

	/**
	 * The task posted by startHint; it is built with this view.
	 */
	private Runnable hideHintTask = new StickCountdownStarter(this);

	/**
	 * Sets the layout rotation before updateCenterRect, which reads screenLayout.
	 */
	private void applyRotation(int cpRotation) {

		// 同步更新显示方式
		screenLayout.rotation = cpRotation;
		// 人脸范围
		updateCenterRect();
	}

	private boolean hasEnoughFaces() {
		return faceRects != null && faceRects.size() >= 3;
	}

	/**
	 * 处理兼容性问题
	 */
	private boolean handleDeviceQuirk(int type) {
		// On the two matched manufacturers, a face centre inside centerRect counts as centred
		// without the offset threshold. Type 1 then starts the hint, while types 4 and 11 clear
		// the direction. Returning true makes the caller skip the offset check; any other device
		// or position returns false.
		if (DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")
				|| DeviceInfo.manufacturer.equalsIgnoreCase("Asus")) {

			if (centerRect.contains(faceRect.centerX(), faceRect.centerY())) {
				if (type == 1) {
					showHintIfNeeded();
				}
				if (type == 4
						|| type == 11) {
					clearDirection();
				}

				return true;
			}

		}
		return false;
	}

	private void clearDirection() {

		// Any non-zero value, including -1 after reset, asks the dock for its status once, then
		// sets the value to 0 so repeat calls do nothing.
		if (lastDirection != 0) {
			if (controller != null) {
				controller.requestDockStatus();
			}
			lastDirection = 0;
		}
	}

	public final void updateCenterRect() {
		// Built from cameraRotation, but setCameraRotation does not call this, so a new camera
		// rotation applies at the next applyRotation.
		centerRect = FocusRects.portraitFocusArea(getContext(), cameraRotation,
				screenLayout);
	}

	/**
	 * Ignores ids of 0 or less and failed decodes, keeping the current sticker. A successful
	 * decode recycles the old bitmap, and a nine-patch is created only when the new bitmap carries
	 * a chunk.
	 */
	public final void setFaceResource(int face) {
		if (face > 0) {
			Bitmap selectedSticker = BitmapFactory.decodeResource(
					getResources(), face);

			if (null != selectedSticker) {
				if (faceBitmap != null) {
					if (!faceBitmap.isRecycled()) {
						faceBitmap.recycle();
						faceBitmap = null;

					}
				}

				if (facePatch != null) {
					facePatch = null;
				}
				faceBitmap = selectedSticker;
				if (faceBitmap.getNinePatchChunk() != null)
					facePatch = new NinePatch(faceBitmap,
							faceBitmap.getNinePatchChunk(), null);

			}
		}

	}

	public final void onSurfaceChanged(int w, int h) {

		new StringBuilder("StickFaceSurfaceView surfaceChanged width ")
				.append(w).append(" height ").append(h);
		// The scale from the 640x480 preview grid to the current surface size.
		scaleMatrix.setScale(w / (float) previewWidth, h
				/ (float) previewHeight);

	}

	public final void setHintImage(ImageView view) {
		hintImage = view;
	}

	public final void setHintText(TextView hintText) {
		this.hintText = hintText;
	}

	public final void setController(BleDockManager controller) {
		this.controller = controller;
	}

	public final void setCamera(CameraView camera) {
		this.camera = camera;
	}

	public final void setCallback(StateListener callback) {
		this.callback = callback;
	}

	public final void setListener(ShutterController listener) {
		this.listener = listener;
	}

	/**
	 * Drops the face state and requests a redraw; the next onFacesDetected sets enabled from its
	 * own flag.
	 */
	public final void setTracking(boolean tracked) {
		enabled = tracked;
		hasFaces = false;
		invalidate();
	}

	public final void onFacesDetected(Rect[] faces, boolean mirror, boolean tracked) {

		// lockCanvas can return null, for example before the surface exists; then the frame is
		// skipped and no state changes.
		Canvas canvas = getHolder().lockCanvas();

		if (canvas != null) {
			// CLEAR mode erases the previous frame so the preview below shows through.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			enabled = tracked;
			if (enabled) {
				if (faces.length == 0) {
					hasFaces = false;

				} else {
					hasFaces = true;
				}
				drawFaces(canvas, faces, mirror);
			} else {
				hasFaces = false;
				drawFaces(canvas, faces, mirror);
			}
			getHolder().unlockCanvasAndPost(canvas);
		}
	}

	public final void reset() {
		clearDirection();

		stopHint();

		lastFaceRect = null;
		if (hintImage != null) {
			hintImage.setVisibility(View.GONE);
		}
		// Set after clearDirection, so the next clearDirection requests the dock status again and
		// any new code counts as a change.
		lastDirection = -1;
	}

	public final void setDisplayRotation(int rotation) {
		displayRotation = rotation;
		// Hint views are rotated only when both have been set, but centerRect is recomputed either
		// way.
		if (hintText != null && hintImage != null) {
			hintText.setRotation(displayRotation);
			hintImage.setRotation(displayRotation);
		}
		applyRotation(displayRotation);
	}

	public final void setCameraRotation(int rotation) {
		this.cameraRotation = rotation;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setStateCode(int stateCode) {
		this.stateCode = stateCode;

	}


}
