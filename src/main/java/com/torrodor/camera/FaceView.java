/*
 * A custom View that turns camera face detection results into on-screen face indicators and into
 * steering commands for a Bluetooth dock. onFacesDetected stores the latest faces, starts or stops
 * the helper handlers and timers, then invalidates. onDraw maps faces from camera coordinates to
 * view pixels, draws indicators and, depending on faceMode, compares the tracked face or face
 * group with the target frame rect. When the subject lines up, a hint view is shown and a
 * countdown starts after 500 or 1000 ms; otherwise a direction command goes to the dock, throttled
 * together with status requests through one shared timestamp. The hint view, icon view, camera
 * view and gesture sink are set through setters and are used without null checks on several
 * drawing paths, so they must be set before faces arrive.
 */
package com.torrodor.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrodor.camera.capture.ControlHandler;
import com.torrodor.camera.capture.DirectionKeys;
import com.torrodor.camera.capture.DockHandler;
import com.torrodor.camera.capture.FocusRects;
import com.torrodor.camera.capture.PaintFactory;
import com.torrodor.camera.capture.ScreenLayout;
import com.torrodor.camera.capture.StateListener;
import com.torrodor.capture.ShutterController;
import com.torrodor.ble.BleCommands;
import com.torrodor.ble.BleDockManager;
import com.torrodor.device2.DeviceInfo;
import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.animation.ViewAnimations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FaceView extends View {
	
	/**
	 * Runs resetRunnable and detectRunnable, which clear the searching flag set in
	 * onFacesDetected.
	 */
	Handler resetHandler = new Handler();
	/**
	 * Receives direction commands and status requests; its connectionState also picks which
	 * direction codes handleFaceResult accepts as aligned.
	 */
	private BleDockManager gestureSink;
	CameraView cameraView;
	StateListener stateListener;
	TextView hintView;
	private ControlHandler searchHandler;
	private DockHandler detectHandler;
	private ImageView faceIconView;
	CountDownTimer hideTimer;
	SharedPreferences prefs;
	ShutterController resultListener;
	private ScreenLayout orientationHelper;

	/**
	 * Stays -1 until setFaceMode is called; in that state onDraw still draws indicators for
	 * in-bounds faces, but its mode switch does nothing.
	 */
	int faceMode = -1;
	private DisplayMetrics displayMetrics;
	/**
	 * Shorter and longer display dimensions, taken regardless of the current orientation.
	 */
	private int shortSide;
	private int longSide;
	/**
	 * Horizontal pixel limits of the centred 4:3 preview area; faces touching either limit get no
	 * indicator in most modes.
	 */
	private int leftBound;
	private int rightBound;
	/**
	 * Size of frameRect when the view was created; setZoomLevel scales from these values, so
	 * repeated zoom changes do not compound.
	 */
	private float rectWidth;
	private float rectHeight;
	private boolean hasFaces;
	private Paint paint;
	private RectF faceRect;
	private RectF frameRect;
	/**
	 * Rectangle of the tracked face or face group that gets compared with frameRect.
	 */
	private RectF mappedRect;
	/**
	 * Rebuilt on every onDraw; it stays identity when no faces are present.
	 */
	private Matrix transform;
	private Camera.Face[] faces;
	/**
	 * True while the hint view is visible and its countdown is pending.
	 */
	private boolean showingHint = false;
	/**
	 * Set when a direction command is sent and cleared when the countdown starts, so outside multi
	 * mode a hint appears only after the dock has moved.
	 */
	boolean pendingHint = false;
	/**
	 * Last command sent by updateState; the same command is not sent again until these change or
	 * resetState zeroes them.
	 */
	private int lastX = 0;
	private int lastY = 0;
	private byte lastType;
	Handler hintHandler = new Handler();
	private boolean needRedraw = false;
	private boolean lastK;
	/**
	 * When false, onDraw returns at once and draws nothing.
	 */
	private boolean facesValid = false;
	private boolean autoSearch = false;
	private float zoomScale = 1.0F;
	private int rotation = 0;
	boolean detectStarted = false;
	private boolean mirrored = true;
	/**
	 * Caches a positive dock-device match; once true it is never checked again.
	 */
	private boolean specialDevice = false;
	private boolean keepHint = false;

	private FaceCallback callback;
	private ArrayList<Camera.Face> faceList;
	private Bitmap indicatorBitmap;
	private NinePatch indicatorPatch;

	/**
	 * Values accepted by setFaceMode. Modes 12 and 13 have no case in onDraw's switch and only
	 * affect indicator filtering and hint-hiding delays.
	 */
	private static final int FACE_MODE_SINGLE = 1;
	private static final int FACE_MODE_DUAL = 2;
	private static final int FACE_MODE_MULTI = 3;
	private static final int FACE_MODE_DUAL_GESTURE = 4;
	private static final int FACE_MODE_BURST = 11;
	private static final int FACE_MODE_FACES_COLLECTE = 12;
	private static final int FACE_MODE_LANDSCAPE = 13;

	OverlayCallback overlayListener;

	boolean searchRunning = false;
	
	public FaceView(Context context) {
		super(context, null);
		init(context);
	}

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Sends a direction command only when the type, step or redraw flag differs from the last one
	 * sent. Sending also waits until 60 ms have passed since the last command or status request.
	 */
	private void updateState(byte b, int x, int y) {
		if (lastX != x || lastY != y || lastType != b || lastK != needRedraw) {
			// Any new command hides the hint, which also cancels a pending countdown.
			hideHint();
			
			// dock commands are throttled to one per 60 ms
			if(System.currentTimeMillis() - lastCallbackTime >= 60) {
				lastCallbackTime = System.currentTimeMillis();
				if(gestureSink!=null)
					gestureSink.getDockClient().sendWithTwoValues(b, x, y);
			} else {
				// Returns before recording the values, so a throttled command is retried on a
				// later frame.
				return;
			}
			// needRedraw is cleared before it is copied, so lastK is always false after a send.
			needRedraw = false;
			lastX = x;
			lastY = y;
			lastType = b;
			lastK = needRedraw;
			pendingHint = true;
		}
	}

	/**
	 * Treats the two faces as close when the distance between centres is below 1.2 times the sum
	 * of their widths. Example: widths 100 and 120 give a threshold of 264, so a distance of 250
	 * counts as close. Close faces show the icon and report onFound; far faces count misses, and
	 * more than 15 consecutive misses (10 on Lenovo) report onLost.
	 */
	private void updateTwoFaceState(float distance, RectF faceRect1, RectF faceRect2) {
		if(gestureSink.getDockClient()!=null&&gestureSink.getDockClient().gestureEnabled)
			gestureSink.getDockClient().sendSimple(BleCommands.DUAL_FACE);
		if(distance < (faceRect1.width() + faceRect2.width()) * 1.2F) {
			// Nothing changes while the hint is already showing, so a running countdown is not
			// restarted.
			if(!showingHint) {
				faceIconView.setVisibility(View.VISIBLE);
				// Makes onDraw skip indicator drawing in dual mode until the faces move apart.
				twoFacesClose = true;
				if(!showingHint && pendingHint) {
					showHint();
				}
				// Zeroes the last command so the next deviation is sent even if it matches the
				// previous one.
				resetState();
				noFaceCount = 0;
				FaceView.this.onFaceFound();
			}
			
		} else {
			// Returns without touching needRedraw, so a far frame never cancels a hint that is
			// already showing.
			if(showingHint) return;
			twoFacesClose = false;
			faceIconView.setVisibility(View.GONE);
			hideHint();
			
			noFaceCount ++;
			int limit = 15;
			if(DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")) limit = 10;
			if(noFaceCount > limit) {
				noFaceCount = 0;
				FaceView.this.onFaceLost();
			}
		}
		needRedraw = true;
		lastK = needRedraw;
		
	}

	/**
	 * Order matters here: orientationHelper must exist before applyOrientation builds frameRect,
	 * and frameRect must exist before rectWidth and rectHeight are read from it. gestureSink is
	 * still null here, so frameRect comes from focusAreaWithMargin.
	 */
	private void init(Context context) {
		prefs = context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE);
		displayMetrics = new DisplayMetrics();
		// Replaces the freshly created object with the resources' own metrics.
		displayMetrics = getResources().getDisplayMetrics();
		if(displayMetrics.heightPixels > displayMetrics.widthPixels) {
			shortSide = displayMetrics.widthPixels;
			longSide = displayMetrics.heightPixels;
		} else {
			shortSide = displayMetrics.heightPixels;
			longSide = displayMetrics.widthPixels;
		}

		hasFaces = false;
		paint = PaintFactory.create(Color.RED);
		faceRect = new RectF();
		frameRect = new RectF();
		mappedRect = new RectF();
		orientationHelper = new ScreenLayout(displayMetrics, rotation, (byte) 0);
		applyOrientation(rotation);
		autoSearch = prefs.getBoolean("Auto_Search_Face", false);
		
		rectWidth = Math.abs(frameRect.left - frameRect.right);
		rectHeight = Math.abs(frameRect.top - frameRect.bottom);
		// faces outside the 4:3 preview area are ignored
		float leftBoundf = (float)longSide - (float)shortSide * 1.33f;
		leftBound = ((int)leftBoundf)/2;
		leftBound += (int)(1 * displayMetrics.density);
		rightBound = longSide - leftBound;
		
		// Both handlers receive the gesture sink and camera view later, through setGestureSink and
		// setCameraView.
		searchHandler = new ControlHandler();
		searchHandler.setListener(new FaceViewCallbackAdapter(this));
		detectHandler = new DockHandler();
		detectHandler.setListener(new FaceViewCallbackBridge(this));
	}

	/**
	 * Keeps tracking one face across frames, then draws it and steers toward it. If handleFaceMode
	 * does not take over, a zero step between mappedRect and frameRect counts as aligned and may
	 * show the hint; any other step goes to handleFaceResult.
	 */
	private void drawSingleFace(Canvas canvas) {
		Camera.Face currentFace = null;
		// prefer the face nearest to the one tracked within the last second
		if(lastFace != null && System.currentTimeMillis() - lastFaceTime < 1000) {
			double distance = Double.MAX_VALUE;
			for(Camera.Face dFace : faceList) {
				// Squared distance is enough here because the values are only compared, and they
				// are measured in camera coordinates.
				double fX = Math.pow(lastFace.rect.centerX() - dFace.rect.centerX(), 2);
				double fY = Math.pow(lastFace.rect.centerY() - dFace.rect.centerY(), 2);
				double fd = fX + fY;
				if(fd < distance) {
					distance = fd;
					currentFace = dFace;
				}
			}
		}

		if(currentFace == null) {
			// With no recent track, the first face of the list as sorted by onDraw becomes the
			// target.
			currentFace = faceList.get(0);
		}
		lastFace = currentFace;
		// Refreshing the time on each frame keeps the track alive for as long as frames keep
		// arriving less than a second apart.
		lastFaceTime = System.currentTimeMillis();
		mappedRect = FocusRects.faceRectToView(currentFace, cameraView.getCameraId(), transform);
		// A face outside the bounds still drives steering; only its indicator is skipped.
		if(isOutOfBounds(mappedRect, leftBound, rightBound)) {
			
		} else {
			drawIndicator(canvas, mappedRect, indicatorBitmap, indicatorPatch, paint);
		}
		if (handleFaceMode(FACE_MODE_SINGLE)) return;
		int[] direction = FocusRects.stepBetweenRects(mirrored, orientationHelper, mappedRect, frameRect);
		int dirX = direction[0];
		int dirY = direction[1];
		if(dirX ==0 && dirY == 0) {
			showHintIfNeeded();
			markRedrawNeeded();
		} else {
			handleFaceResult(mappedRect, FACE_MODE_SINGLE, dirX, dirY, 0, null, null);
		}
	}

	/**
	 * With a bitmap set, only the nine-patch is drawn, so a bitmap without a nine-patch chunk
	 * draws nothing. Without a bitmap, a plain rectangle is drawn with the given paint.
	 */
	private static void drawIndicator(Canvas canvas, RectF rectF, Bitmap indicatorBitmap, NinePatch indicatorPatch, Paint paint) {
		if(indicatorBitmap != null && rectF != null) {
			if(indicatorPatch != null) {
				indicatorPatch.draw(canvas, rectF);
			}
		} else {
			canvas.drawRect(rectF, paint);
		}
	}

	/**
	 * Handles a face whose step to the frame is non-zero. On matched dock devices, a face whose
	 * rect or centre lies inside frameRect still counts as aligned. Otherwise dock state 1 accepts
	 * direction codes 37 or 38, and state 2 accepts 39 or 40, as aligned when there is no
	 * horizontal step. Any remaining case sends the direction through updateState.
	 */
	private void handleFaceResult(RectF faceRect, int queryMode, int dirX, int dirY, float distance, RectF rect1, RectF rect2) {
		byte direction = DirectionKeys.directionKeyPrimary(faceRect, frameRect, rotation, cameraView.getCameraId());
		boolean inBounds = frameRect.contains(faceRect);
		if(!inBounds) {
			// If the whole rect is not inside the frame, its centre alone is enough.
			inBounds = frameRect.contains(faceRect.centerX(), faceRect.centerY());
		}
		// Containment counts only on devices matched by checkSpecialDevice; on other devices the
		// face is always handled by the branches below.
		inBounds = checkSpecialDevice() && inBounds;

		if(inBounds) {
		    if (queryMode == FACE_MODE_SINGLE) {
		      showHintIfNeeded();
		      needRedraw = true;
		    } 
		    else {
		      if (queryMode == FACE_MODE_DUAL) {
		    	  updateTwoFaceState(distance, rect1, rect2);
		      } 
		      else if (queryMode == FACE_MODE_MULTI) {
		        onModeThree();
		      } 
		      else if ((queryMode == FACE_MODE_DUAL_GESTURE) 
		        || (queryMode == FACE_MODE_BURST)) {
		        notifyGesture();
		        needRedraw = true;
		      }
		    }
	  	} 
	  	else {
		    // This flag gates only the updateState call below. It is false only in multi mode with
		    // at least three faces and the hint showing, which leaves the running countdown
		    // untouched. Both horizontal-step branches apply the same rule.
		    boolean readyToShutter = false;
		    // each dock connection state accepts its own aligned directions
		    if (gestureSink.connectionState == 1)
		    {
		    	if ((dirX == 0) && ((direction == 37) || (direction == 38)))
		    	{
				    if (queryMode == FACE_MODE_SINGLE) {
				          showHintIfNeeded();
				          needRedraw = true;
				          return;
				        }
				        if (queryMode == FACE_MODE_DUAL) {
				          updateTwoFaceState(distance, rect1, rect2);
				          return;
				        }
				        if (queryMode == FACE_MODE_MULTI) {
				          onModeThree();
				          return;
				        }
				        if ((queryMode == FACE_MODE_DUAL_GESTURE) || (queryMode == FACE_MODE_BURST)) {
				          notifyGesture();
				          needRedraw = true;
				          return;
				        }
				        // Any other mode returns without sending a command.
				        return;
		    	}
		    	if (dirX > 0) {
				      if ((queryMode == FACE_MODE_MULTI) && (hasEnoughFaces()) && (this.showingHint))
				        readyToShutter = false;
				      else {
					      readyToShutter = true;
				      }
			    }
		    	else {
				      if ((queryMode == FACE_MODE_MULTI) && (hasEnoughFaces()) && (this.showingHint))
				        readyToShutter = false;
				      else
				        readyToShutter = true;
				}
		    }
		    else if (gestureSink.connectionState == 2)
		    {
		    	if ((dirX == 0) && ((direction == 39) || (direction == 40)))
		    	{
				    if (queryMode == FACE_MODE_SINGLE) {
				          showHintIfNeeded();
				          needRedraw = true;
				          return;
				        }
				        if (queryMode == FACE_MODE_DUAL) {
				          updateTwoFaceState(distance, rect1, rect2);
				          return;
				        }
				        if (queryMode == FACE_MODE_MULTI) {
				          onModeThree();
				          return;
				        }
				        if ((queryMode == FACE_MODE_DUAL_GESTURE) || (queryMode == FACE_MODE_BURST)) {
				          notifyGesture();
				          needRedraw = true;
				          return;
				        }
				        return;
		    	}
		    	if (dirX > 0) {
				      if ((queryMode == FACE_MODE_MULTI) && (hasEnoughFaces()) && (this.showingHint))
				        readyToShutter = false;
				      else {
					      readyToShutter = true;
				      }
			    }
		    	else {
				      if ((queryMode == FACE_MODE_MULTI) && (hasEnoughFaces()) && (this.showingHint))
				        readyToShutter = false;
				      else
				        readyToShutter = true;
				}
		    }
		    else {
		      // Other connection states have no aligned codes, so a command is always considered.
		      if ((queryMode == FACE_MODE_MULTI) && (hasEnoughFaces()) && (this.showingHint)) {
		        readyToShutter = false;
		      } else {
		        readyToShutter = true;
		      }
		    }
		    if (readyToShutter) {
		      updateState(direction, dirX, dirY);
	    	}
		}
	}
	
	/**
	 * Posted by onDraw after faces disappear; it clears removeScheduled so a later loss can
	 * schedule it again.
	 */
	private Runnable overlayRunnable = new Runnable() {
		@Override
		public void run() {
			removeScheduled = false;
			hideHint();
		}
	};
	/**
	 * Counts consecutive dual-mode frames in which the faces are apart or misaligned; it is reset
	 * when they come close or after onLost.
	 */
	private int noFaceCount  = 0;
	boolean removeScheduled = false;
	private boolean twoFacesClose = false;

	/**
	 * Returns true when the rect touches or crosses either limit. Example: with left 241, a rect
	 * whose left edge is 241 is out.
	 */
	private static boolean isOutOfBounds(RectF rect, int left, int right) {
		return rect.left <= left || rect.right >= right;
	}

	/**
	 * Uses the same face tracking as drawSingleFace, but an aligned face only requests dock status
	 * instead of showing the hint.
	 */
	private void drawMode4Face(Canvas canvas) {
		Camera.Face currentFace = null;
		if(lastFace != null && System.currentTimeMillis() - lastFaceTime < 1000) {
			double distance = Double.MAX_VALUE;
			for(Camera.Face dFace : faceList) {
				double fX = Math.pow(lastFace.rect.centerX() - dFace.rect.centerX(), 2);
				double fY = Math.pow(lastFace.rect.centerY() - dFace.rect.centerY(), 2);
				double fd = fX + fY;
				if(fd < distance) {
					distance = fd;
					currentFace = dFace;
				}
			}
		}

		if(currentFace == null) {
			currentFace = faceList.get(0);
		}
		lastFace = currentFace;
		lastFaceTime = System.currentTimeMillis();

		mappedRect = FocusRects.faceRectToView(currentFace, cameraView.getCameraId(), transform);
		// True means out of bounds, in which case the indicator is skipped.
		boolean suitableFlag = isOutOfBounds(mappedRect, leftBound, rightBound);
		if(!suitableFlag)
			drawIndicator(canvas, mappedRect, indicatorBitmap, indicatorPatch, paint);
		if (handleFaceMode(FACE_MODE_DUAL_GESTURE)) return;
		int[] direction = FocusRects.stepBetweenRects(mirrored, orientationHelper, mappedRect, frameRect);
		int dirX = direction[0];
		int dirY = direction[1];
		if(dirX ==0 && dirY == 0) {
			notifyGesture();
			markRedrawNeeded();
		} else {
			handleFaceResult(mappedRect, FACE_MODE_DUAL_GESTURE, dirX, dirY, 0, null, null);
		}
	}

	/**
	 * Shared by the three tracking routines and cleared by stopFaceDetection, so switching modes
	 * can keep the same target for up to a second.
	 */
	private Camera.Face lastFace = null;
	private long lastFaceTime = 0;
	
	/**
	 * Same as drawMode4Face, except its bounds span the whole long side, so faces outside the 4:3
	 * area still get an indicator.
	 */
	private void drawMode11Face(Canvas canvas) {
		Camera.Face currentFace = null;
		if(lastFace != null && System.currentTimeMillis() - lastFaceTime < 1000) {
			double distance = Double.MAX_VALUE;
			for(Camera.Face dFace : faceList) {
				double fX = Math.pow(lastFace.rect.centerX() - dFace.rect.centerX(), 2);
				double fY = Math.pow(lastFace.rect.centerY() - dFace.rect.centerY(), 2);
				double fd = fX + fY;
				if(fd < distance) {
					distance = fd;
					currentFace = dFace;
				}
			}
		}

		if(currentFace == null) {
			currentFace = faceList.get(0);
		}
		lastFace = currentFace;
		lastFaceTime = System.currentTimeMillis();
		
		mappedRect = FocusRects.faceRectToView(currentFace, cameraView.getCameraId(), transform);
		boolean suitableFlag = isOutOfBounds(mappedRect, 0, longSide);
		if(!suitableFlag)
			drawIndicator(canvas, mappedRect, indicatorBitmap, indicatorPatch, paint);
		if (handleFaceMode(FACE_MODE_BURST)) return;
		int[] direction = FocusRects.stepBetweenRects(mirrored, orientationHelper, mappedRect, frameRect);
		int dirX = direction[0];
		int dirY = direction[1];
		if(dirX ==0 && dirY == 0) {	
			notifyGesture();
			markRedrawNeeded();
		} else {
			handleFaceResult(mappedRect, FACE_MODE_BURST, dirX, dirY, 0.0F, null, null);
		}
	}
	
	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hideHint();
		}
	};

	protected int frameCount = 0;
	private Handler frameHandler = new Handler();
	int faceCounter = 0;
	/**
	 * Set when onDraw posts hintRunnable and cleared when it runs, so at most one is pending.
	 */
	boolean hintScheduled = false;
	
	private Runnable hintRunnable = new Runnable() {
		@Override
		public void run() {
			hintScheduled = false;
		}
	};

	/**
	 * Fires 500 or 1000 ms after showHint and starts the face countdown, which takes the picture;
	 * the next hint waits for a new move.
	 */
	private Runnable showHintRunnable = new Runnable() {

		@Override
		public void run() {
			pendingHint = false;
			new FaceCountdownStarter(FaceView.this).run();
		}
	};

	/**
	 * Rebuilds frameRect from scratch, which discards any scaling applied by setZoomLevel.
	 */
	private void applyOrientation(int rotation) {
		orientationHelper.rotation = rotation;
		updateFrameRect();
	}

	/**
	 * On Lenovo or Asus, or when zoomed in past 1x, a face whose centre lies inside frameRect
	 * counts as aligned at once and bypasses the step check. Returns true so the caller stops;
	 * single mode may show the hint, and the gesture modes request dock status.
	 */
	private boolean handleFaceMode(int mode) {
		if((DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo") || DeviceInfo.manufacturer.equalsIgnoreCase("Asus")) && frameRect.contains(mappedRect.centerX(), mappedRect.centerY())) {
			if (mode == FACE_MODE_SINGLE) {
				showHintIfNeeded();
			}
			if (mode == FACE_MODE_DUAL_GESTURE  || mode == FACE_MODE_BURST) {
				notifyGesture();
			}
			needRedraw = true;
			lastK = needRedraw;
			resetState();
			return true;
		} else if(zoomScale > 1.0F && frameRect.contains(mappedRect.centerX(), mappedRect.centerY())) {
			if (mode == FACE_MODE_SINGLE) {
				showHintIfNeeded();
			}
			if (mode == FACE_MODE_DUAL_GESTURE  || mode == FACE_MODE_BURST) {
				notifyGesture();
			}
			needRedraw = true;
			lastK = needRedraw;
			resetState();
			return true;
		}
		return false;
	}

	private void onFaceLost() {
		if(callback != null) callback.onLost();
	}

	private void onFaceFound() {
		if(callback != null) callback.onFound();
	}

	/**
	 * Plays the zoom-fade animation on the given view, then asks resultListener, if set, to start
	 * a capture in the given mode.
	 */
	void dispatchResult(TextView view, int mode) {
		ViewAnimations.playZoomFade(view);
		if(resultListener != null) resultListener.startCapture(mode);
	}

	void notifyOverlayStart() {
		if(overlayListener != null) overlayListener.onStart();
	}

	void notifyOverlayStop() {
		if(overlayListener != null) overlayListener.onStop();
	}

	/**
	 * Returns false while no gesture sink is set. A negative result is checked again on every
	 * call, so a match can appear once a dock is attached.
	 */
	private boolean checkSpecialDevice() {
		if(specialDevice == false && gestureSink != null) {
			specialDevice = DeviceMatcher.isGimbalDockDevice(gestureSink.getDockClient());
		}
		return specialDevice;
	}

	/**
	 * Always requests dock status, subject to the 60 ms throttle. Multi mode shows the hint
	 * whenever it is hidden; other modes also require pendingHint.
	 */
	private void showHintIfNeeded() {
		notifyGesture();
		
		if (faceMode == FACE_MODE_MULTI) {
			if(!showingHint) {
				showHint();
			}
		}
		if(!showingHint && pendingHint) {
			showHint();
		}
	}

	/**
	 * Removing the callback first restarts the countdown, so only one is ever pending. Multi mode
	 * waits 500 ms and the other modes wait 1000 ms.
	 */
	private void showHint() {
		showingHint = true;
		hintView.setVisibility(View.VISIBLE);
		hintHandler.removeCallbacks(showHintRunnable);
		if(faceMode == FACE_MODE_MULTI) {
			hintHandler.postDelayed(showHintRunnable, 500);
		} else {
			hintHandler.postDelayed(showHintRunnable, 1000);
		}
	}

	/**
	 * Does nothing unless the hint is showing, so the icon is hidden here only together with the
	 * hint.
	 */
	final void hideHint() {
		if(showingHint) {
			hintView.setText("");
			hintView.setVisibility(View.GONE);
			faceIconView.setVisibility(View.GONE);
			showingHint = false;
			hintHandler.removeCallbacks(showHintRunnable);
			if(hideTimer != null) {
				hideTimer.cancel();
				hideTimer = null;
			}
		}
	}

	private void markRedrawNeeded() {
		needRedraw = true;
		lastK = needRedraw;
		resetState();
	}

	private boolean hasEnoughFaces() {
		return faceList != null && faceList.size() >= 3;
	}

	/**
	 * With at least three faces and the hint already showing, returns at once so the countdown
	 * keeps running.
	 */
	private void onModeThree() {
		if(hasEnoughFaces() && showingHint) {
			return;
		}
		showHintIfNeeded();
		markRedrawNeeded();
	}
	
	/**
	 * Assigns a new rect object; rectWidth and rectHeight keep their values from init.
	 */
	public final void updateFrameRect() {
		if(checkSpecialDevice()) {
			frameRect = FocusRects.defaultFocusArea(getContext(), orientationHelper);
		} else
			frameRect = FocusRects.focusAreaWithMargin(getContext(), mirrored, orientationHelper);
	}

	/**
	 * A resId of 0 or less, or a resource that fails to decode, keeps the previous indicator. The
	 * old bitmap is recycled before it is replaced, and a patch is built only when the image
	 * carries a nine-patch chunk.
	 */
	public final void setIndicatorRes(int resId) {
		if(resId > 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
			if(bitmap != null) {
				if(indicatorBitmap != null && !indicatorBitmap.isRecycled()) {
					indicatorBitmap.recycle();
					indicatorBitmap = null;
				}
				if(indicatorPatch != null)
					indicatorPatch = null;
				indicatorBitmap = bitmap;
				byte[] chunk = indicatorBitmap.getNinePatchChunk();
				if(chunk != null)
					indicatorPatch = new NinePatch(indicatorBitmap, chunk, null);
			}
		}
	}

	public final void setFaceIconView(ImageView faceIconView) {
		this.faceIconView = faceIconView;
	}

	public final void setHintView(TextView hintView) {
		this.hintView = hintView;
	}

	/**
	 * Passed on to both handlers, which exist from init onward.
	 */
	public final void setGestureSink(BleDockManager gestureSink) {
		this.gestureSink = gestureSink;
		if(searchHandler != null)
			searchHandler.setRemote(this.gestureSink);
		if(detectHandler != null)
			detectHandler.setRemote(this.gestureSink);
	}

	public final void setCameraView(CameraView cameraView) {
		this.cameraView = cameraView;
		if(searchHandler != null)
			searchHandler.setCameraView(this.cameraView);
		if(detectHandler != null)
			detectHandler.setCameraView(this.cameraView);
	}

	public final void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	public final void setCallback(FaceCallback callback) {
		this.callback = callback;
	}

	public final void setOverlayListener(OverlayCallback overlayListener) {
		this.overlayListener = overlayListener;
	}

	public final void setResultListener(ShutterController resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * Matched dock devices always use mirrored mode. The frame rect is then rebuilt, because its
	 * margin depends on this flag.
	 */
	public final void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
		if(checkSpecialDevice()) {
			this.mirrored = true;
		}
		applyOrientation(rotation);
		if(this.mirrored) {
		}
	}

	/**
	 * Posted five seconds after faces first go missing; it lets the next loss schedule another
	 * reset and requests dock status.
	 */
	private Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			searching = false;
			notifyGesture();
		}
	};
	
	/**
	 * Clearing detectStarted lets the next face loss start the dock timer again.
	 */
	private Runnable detectRunnable = new Runnable() {
		@Override
		public void run() {
			searching = false;
			detectStarted = false;
		}
	};
	boolean searching;

	
	/**
	 * An unsupported result is treated as no faces and starts no timers. An empty result starts
	 * the poll timer when auto search is on, starts the dock timer once, and arms the five-second
	 * reset once. Found faces are stored and both handlers receive message 0. Every path ends in
	 * invalidate so onDraw runs.
	 */
	public final void onFacesDetected(Camera.Face[] face, boolean supported) {
		facesValid = supported;
		if(supported) {
			if(face.length == 0) {
				hasFaces = false;
				if(autoSearch && !searchRunning) {
					searchRunning = true;
					searchHandler.startPollTimer();
				}
				if(!detectStarted) {
					detectStarted = true;
					detectHandler.startDockTimer();
				}
				if(!searching) {
					searching = true;
					resetHandler.postDelayed(resetRunnable, 5000);
				}
			} else {
				if(autoSearch) {
					if(searchRunning) {
						searchHandler.sendMessage(searchHandler.obtainMessage(0));
					}
				}
				hasFaces = true;
				faces = face;
				if(detectHandler != null)
					detectHandler.sendMessage(detectHandler.obtainMessage(0));
				if(searching) {
					// Faces have returned during a search, so the search flags are cleared right
					// away.
					resetHandler.post(detectRunnable);
				}
			}
		
			invalidate();
		} else {
			hasFaces = false;
			invalidate();
		}
	}
	
	public final void clearFaces() {
		hasFaces = false;
		invalidate();
	}
	
	public final void setKeepHint(boolean keep) {
		this.keepHint = keep;
	}

	/**
	 * When true, a frame without faces leaves the hint and its hide timers untouched.
	 */
	boolean skipDraw = false;
	/**
	 * The hint and icon views are rotated only when both are set; the frame rect is rebuilt in
	 * either case.
	 */
	public final void applyRotation(int rotation) {
		this.rotation = rotation;
		if(hintView != null && faceIconView != null) {
			hintView.setRotation(this.rotation);
			faceIconView.setRotation(this.rotation);
		}
		applyOrientation(this.rotation);
	}

	public final void resetState() {
		lastX = 0;
		lastY = 0;
		lastType = 0;
	}

	/**
	 * Camera zoom ratios are in hundredths, so 200 gives a scale of 2.0. In mirrored mode the
	 * frame is regrown around its current centre: an initial width of 400 at 2.0 gives a
	 * half-width of 400, i.e. a frame 800 wide.
	 */
	public final void setZoomLevel(int zoom) {
		if(cameraView != null) {
			List<Integer> zoomRatios = cameraView.getZoomRatios2();
			if(zoomRatios != null && zoomRatios.size() > 0 && zoom <= zoomRatios.size()) {
				zoomScale = (float)zoomRatios.get(zoom).intValue() / 100f;
				new StringBuilder("scale:").append(zoomScale);
				if(mirrored) {
					// grow the target frame around its centre by the zoom ratio
					float halfWidth = (rectWidth/2) * zoomScale;
					float halfHeight = (rectHeight/2) * zoomScale;
					float left = frameRect.centerX()-halfWidth;
					float top = frameRect.centerY()-halfHeight;
					float right = halfWidth + frameRect.centerX();
					float bottom = halfHeight + frameRect.centerY();
					frameRect.set(left, top, right, bottom);
				}
			}
		}
	}
	

	/**
	 * Also drops any stored faces, so the next draw shows none until new results arrive.
	 */
	public final void setFacesValid(boolean facesValid) {
		this.facesValid = facesValid;
		hasFaces = false;
		invalidate();
	}
	
	private long lastCallbackTime = 0;

	/**
	 * Shares lastCallbackTime with updateState, so a status request can hold back a direction
	 * command for up to 60 ms, and the reverse.
	 */
	public final void notifyGesture() {
		if(System.currentTimeMillis() - lastCallbackTime >= 60) {
			lastCallbackTime = System.currentTimeMillis();
			if(gestureSink!=null)
				gestureSink.requestDockStatus();
		}
	}

	/**
	 * On the listed manufacturers, auto search starts polling as soon as the mode is set, instead
	 * of waiting for an empty detection result.
	 */
	public final void setFaceMode(int mode) {
		faceMode = mode;
		if(DeviceInfo.manufacturer.equalsIgnoreCase("htc") 
				|| DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo") 
				|| DeviceInfo.manufacturer.equalsIgnoreCase("GIGABYTE")
				|| DeviceInfo.manufacturer.equalsIgnoreCase("Asus")) {
			if(autoSearch && !searchRunning) {
				searchRunning = true;
				searchHandler.startPollTimer();
			}
		}
	}

	public final void requestFaceSearch() {
		if(searchHandler != null) {
			searchHandler.sendMessage(searchHandler.obtainMessage(0));
		}
	}

	/**
	 * Resets tracking and hides the hint and icon. On Lenovo it unlocks auto exposure, and it ends
	 * any running face search.
	 */
	public final void stopFaceDetection() {
		notifyGesture();
		hideHint();
		lastFace = null;
		if(faceIconView != null)
			faceIconView.setVisibility(View.GONE);
		
		if(cameraView != null && DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")) {
			cameraView.unlockAutoExposure();
		}
		if(autoSearch) {
			if(searchRunning) {
				searchHandler.sendMessage(searchHandler.obtainMessage(0));
			}
		}
		
		if(searching) {
			resetHandler.post(detectRunnable);
		}
		
		faceCounter = 0;
	}
	

	/**
	 * In most non-dual modes, onDraw returns once it reaches a face that would be drawn while this
	 * is set.
	 */
	boolean stopDrawing = false;
	public final void reloadAutoSearch() {
		autoSearch = prefs.getBoolean("Auto_Search_Face", false);
	}

	/**
	 * Draws nothing unless face results are valid. With faces, it builds the camera-to-view
	 * transform, draws indicators for faces that pass the per-mode filter, sorts the list, and
	 * runs the mode's alignment logic. Without faces, it hides the hint and schedules
	 * overlayRunnable with a delay that depends on the device and mode.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (!facesValid) {
			return;
		}
		transform = new Matrix();

		if (hasFaces) {
			frameCount = 0;
			// camera face coordinates span -1000..1000 on both axes
			transform.postRotate(0.0F);
			// Example: a 1080-pixel-wide view scales by 0.54, so camera x of -1000 maps to 0 and
			// 1000 maps to 1080.
			transform.postScale(getWidth() / 2000.0F, getHeight() / 2000.0F);
			transform.postTranslate(getWidth() / 2.0F, getHeight() / 2.0F);
			// Rebuilt from the stored array on every frame, so tracking routines always see the
			// current faces.
			faceList = new ArrayList<Camera.Face>();
			for (int i=0; i < faces.length; i++) {
				Camera.Face face = faces[i];
				faceList.add(face);
				faceRect = FocusRects.faceRectToView(face, cameraView.getCameraId(), transform);
				// Dual mode skips indicators while the two faces are close or when a face is out
				// of bounds.
				if(faceMode == FACE_MODE_DUAL) {
					if(twoFacesClose || faceRect.left <= leftBound || faceRect.right >= rightBound) {
						continue;
					}
				} else {
					// Modes 1, 4, 11, 12 and 13 never draw here; modes 1, 4 and 11 draw their
					// tracked face later instead. Multi mode and unknown modes draw every
					// in-bounds face.
					if(faceMode == FACE_MODE_BURST || faceMode == FACE_MODE_FACES_COLLECTE || faceMode == FACE_MODE_LANDSCAPE || faceMode == FACE_MODE_SINGLE || faceMode == FACE_MODE_DUAL_GESTURE
							|| faceRect.left <= leftBound || faceRect.right >= rightBound) {
						continue;
					}
					if(stopDrawing) return;
				}
				drawIndicator(canvas, faceRect, this.indicatorBitmap, this.indicatorPatch, this.paint);
			}
			// The comparator order decides which face is faceList.get(0), the fallback target for
			// single, gesture and burst modes and the first face of a pair.
			Collections.sort(faceList, new FaceWidthComparator(this));
			int dirX;
			int dirY;

			switch (faceMode)
			{
			case FACE_MODE_SINGLE:
				drawSingleFace(canvas);
				break;
			case FACE_MODE_DUAL:
				// Dual mode steers only when exactly two faces are detected.
				if (faces.length == 2)
				{
					int cameraId = this.cameraView.getCameraId();
					Camera.Face face0 = this.faceList.get(0);
					Camera.Face face1 = this.faceList.get(1);

					// The union of both faces is steered into the frame, while the centre distance
					// decides whether they are close.
					this.mappedRect = FocusRects.unionFaceRectToView(face0, face1, cameraId, this.transform);
					RectF faceRect0 = FocusRects.faceRectToView(face0, cameraId, this.transform);
					RectF faceRect1 = FocusRects.faceRectToView(face1, cameraId, this.transform);

					float distanceX = Math.abs(faceRect0.centerX() - faceRect1.centerX());
					float distanceY = Math.abs(faceRect0.centerY() - faceRect1.centerY());
					float distance = (float)Math.sqrt(distanceX * distanceX + distanceY * distanceY);

					int[] step = FocusRects.stepBetweenRects(this.mirrored, this.orientationHelper, this.mappedRect, this.frameRect);
					dirX = step[0];
					dirY = step[1];
					// The aligned case repeats updateTwoFaceState's close and far logic but sends
					// no dual-face command.
					if ((dirX == 0) && (dirY == 0))
					{
						notifyGesture();
						if(distance < (faceRect0.width() + faceRect1.width()) * 1.2F) {
							if(!showingHint) {
								faceIconView.setVisibility(View.VISIBLE);
								twoFacesClose = true;
								if(!showingHint && pendingHint) {
									showHint();
								}
								resetState();
								noFaceCount = 0;
								FaceView.this.onFaceFound();
							}
						} else {
							// Leaves the switch without updating needRedraw, keeping the running
							// hint as it is.
							if(showingHint) break;
							twoFacesClose = false;
							faceIconView.setVisibility(View.GONE);
							hideHint();
							noFaceCount ++;
							int limit = 15;
							if(DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")) limit = 10;
							if(noFaceCount > limit) {
								noFaceCount = 0;
								FaceView.this.onFaceLost();
							}
						}
						needRedraw = true;
						lastK = needRedraw;
					}
					else
					{
						// While no hint is showing, a misaligned pair counts as a miss and is then
						// steered through handleFaceResult.
						if (!this.showingHint) {
							twoFacesClose = false;
							faceIconView.setVisibility(View.GONE);
							noFaceCount ++;
							int limit = 15;
							if(DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")) limit = 10;
							if(noFaceCount > limit) {
								noFaceCount = 0;
								FaceView.this.onFaceLost();
							}
							handleFaceResult(this.mappedRect, FACE_MODE_DUAL, dirX, dirY, distance, faceRect0, faceRect1);
						}
					}
				} else if(!showingHint) {
					needRedraw = true;
					lastK = needRedraw;
					notifyGesture();
					hideHint();
				} else {
					return;
				}
				break;
			case FACE_MODE_MULTI:
				int id2 = this.cameraView.getCameraId();

				// Multi mode steers the rectangle that encloses all faces.
				this.mappedRect = FocusRects.facesRectToView(this.faceList, id2, this.transform);
				int[] multiStep = FocusRects.stepBetweenRects(this.mirrored, this.orientationHelper, this.mappedRect, this.frameRect);
				dirX = multiStep[0];
				dirY = multiStep[1];
				if ((dirX == 0) && (dirY == 0))
				{
					onModeThree();
				}
				else
				{
					handleFaceResult(this.mappedRect, FACE_MODE_MULTI, dirX, dirY, 0.0F, null, null);
				}
				break;
			case FACE_MODE_DUAL_GESTURE:
				drawMode4Face(canvas);
				break;
			case FACE_MODE_BURST:
				drawMode11Face(canvas);
				break;
			default:
				break;
			}
			if(!hintScheduled) {
				frameHandler.removeCallbacks(hintRunnable);
				frameHandler.postDelayed(hintRunnable, 500); 
				hintScheduled = true;
			}
			// With faces present, a pending hint-hide is cancelled, but only on matched devices or
			// in the listed modes; on other devices, dual and multi mode leave it pending.
			if(checkSpecialDevice()) {
				if(removeScheduled) {
					frameHandler.removeCallbacks(overlayRunnable);
					removeScheduled = false;
				}
			} else if (faceMode == FACE_MODE_SINGLE || faceMode == FACE_MODE_DUAL_GESTURE) {
				if(removeScheduled) {
					frameHandler.removeCallbacks(overlayRunnable);
					removeScheduled = false;
				}
			} else if (faceMode == FACE_MODE_BURST || faceMode == FACE_MODE_FACES_COLLECTE || faceMode == FACE_MODE_LANDSCAPE) {
				if(removeScheduled) {
					frameHandler.removeCallbacks(overlayRunnable);
					removeScheduled = false;
				}
			}
		} else {
			if(!skipDraw) {
				hideHint();
				canvas.drawColor(Color.TRANSPARENT);
				needRedraw = true;
				lastK = needRedraw;
				
				if(!hintScheduled) {
					frameHandler.removeCallbacks(hintRunnable);
					frameHandler.postDelayed(hintRunnable, 500); 
					hintScheduled = true;
				}
				
				// Matched devices hide after 300 ms. Single and gesture modes hide after 800 ms,
				// but only with keepHint. Burst, collect and landscape modes hide after 800 ms.
				// Other modes with keepHint hide at once.
				if(checkSpecialDevice()) {
					if(!removeScheduled) {
						frameHandler.removeCallbacks(overlayRunnable);
						frameHandler.postDelayed(overlayRunnable, 300);
						removeScheduled = true;
					}
				} else if (faceMode == FACE_MODE_SINGLE || faceMode == FACE_MODE_DUAL_GESTURE) {
					if(keepHint && !removeScheduled) {
						frameHandler.removeCallbacks(overlayRunnable);
						frameHandler.postDelayed(overlayRunnable, 800);
						removeScheduled = true;
					}
				} else if (faceMode == FACE_MODE_BURST || faceMode == FACE_MODE_FACES_COLLECTE || faceMode == FACE_MODE_LANDSCAPE) {
					if(!removeScheduled) {
						frameHandler.removeCallbacks(overlayRunnable);
						frameHandler.postDelayed(overlayRunnable, 800);
						removeScheduled = true;
					}
				} else if(keepHint) {
					notifyGesture();
					hideHint();
					faceIconView.setVisibility(View.GONE);
				}
			}
		}
		

	}

}
