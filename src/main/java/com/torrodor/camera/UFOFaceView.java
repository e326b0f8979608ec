/*
 * Overlay view that draws camera face rectangles and sight bitmaps over a preview and starts a
 * capture countdown from face position. onDraw switches on mode. In mode 10 it records the main
 * face's centre frame by frame and starts a countdown when more than 10 samples show little
 * movement. In mode 30, drawFaces draws the sights and checkFaceAlignment compares the main face
 * with the draggable targetRect. Starting a countdown posts startRunnable or textRunnable on
 * handler, and cancelCountdown removes both, cancels countdownTimer and hides the overlay.
 */
package com.torrodor.camera;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrodor.animation.ViewAnimations;
import com.torrodor.capture.ShutterController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class UFOFaceView extends View {
	/**
	 * Taken from resources in init; its density scales stroke widths and the distance thresholds.
	 */
	private DisplayMetrics displayMetrics;
	
	/**
	 * Set false in init. While false, the drawing paths cancel any countdown instead of processing
	 * faces.
	 */
	private boolean faceDetectionEnabled;
	/**
	 * Latest faces in camera coordinates; when null, face processing is skipped.
	 */
	private Camera.Face[] faces;
	CameraView cameraView;
	
	private Paint strokePaint;
	private Paint outlinePaint;
	private Paint bitmapPaint;
	/**
	 * Rebuilt on every draw pass by setupMatrix to map camera face coordinates to view pixels.
	 */
	private Matrix faceMatrix;
	
	/**
	 * Target sight area, a 300 px square placed in init and moved by dragging.
	 */
	private Rect targetRect;
	/**
	 * Scratch rectangle reused for each face drawn.
	 */
	private RectF faceRect;
	/**
	 * Main face after mapping, which is what checkFaceAlignment measures.
	 */
	private RectF mappedFaceRect;
	private RectF mainFaceRect;
	private ArrayList<Camera.Face> sortedFaces;
	
	/**
	 * 0 selects the animated start through startRunnable; any other value uses the text countdown.
	 */
	int countdownStyle = 0;
	
	private Bitmap redSight = null;
	private Bitmap blueSight = null;
	/**
	 * Blue sight shrunk by shrinkRatio and drawn translucent while the target is held.
	 */
	private Bitmap scaledBlueSight = null;
	
	/**
	 * For example, a 200 px sight becomes 180 px.
	 */
	private final double shrinkRatio = 0.9;
	/**
	 * Alpha 153 out of 255, about 60% opacity.
	 */
	private final int sightAlpha = 153;
	
	private ImageView countdownIcon;
	TextView countdownText;
	
	/**
	 * Holds targetRect under the touching pointer's id during a drag and is empty otherwise;
	 * drawFaces checks it to choose the blue sight version.
	 */
	private SparseArray<Rect> pointerRects = new SparseArray<Rect>(1);
	
	/**
	 * 10 runs stillness tracking, 30 runs drawFaces, and any other value draws nothing.
	 */
	int mode = -1;
	
	/**
	 * Faces whose mapped left edge is at or below this, or whose right edge is at or beyond
	 * rightBound, are not drawn.
	 */
	private int leftBound = 0;
	private int rightBound = 0;
	
	/**
	 * Screen sides regardless of orientation, so init always lays out as landscape.
	 */
	private int shortSide;
	private int longSide;
	
	private float scale = 1.0f;
	
	/**
	 * init and checkFaceAlignment branch on this value.
	 */
	private int rotation = 0;
	
	/**
	 * Guards startCountdown against restarting. cancelCountdown and clearCountdownFlag clear it.
	 */
	boolean countdownActive = false;

	/**
	 * If set, cancelCountdown cancels it and sets it back to null.
	 */
	CountDownTimer countdownTimer;
	
	private Runnable startRunnable;
	private Runnable textRunnable;
	Handler handler = new Handler();
	/**
	 * May be null; animateCountdownNumber forwards counts only when it is set.
	 */
	ShutterController shutterController;
	
	private ObjectAnimator fadeInAnimator = null;
	private ObjectAnimator fadeOutAnimator = null;
	
	/**
	 * Width of the last face rectangle drawFaces drew; it sizes the red square around the target
	 * centre.
	 */
	private int sightSize = 100;
	
	/**
	 * cancelCountdown sets this and clearOverlayHidden clears it; drawFaces uses a different
	 * branch for each value.
	 */
	private boolean overlayHidden = false;
	private boolean animating = false;
	
	/**
	 * Time of the last mode-10 trigger, which keeps countdown starts at least 2000 ms apart.
	 */
	private long lastTriggerTime = 0;
	
	/**
	 * Main-face centres collected in mode 10; cleared when movement goes over the cancel
	 * threshold.
	 */
	ArrayList<PointF> facePositions = new ArrayList<PointF>();
	
	/**
	 * True only after the plain blue sight is drawn; drawFaces draws face rectangles only when it
	 * is set.
	 */
	private boolean sightVisible = false;
	
	/**
	 * The countdown runnables are built before the sights load and init sets up paints and
	 * geometry.
	 */
	public UFOFaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		startRunnable = new UFOFaceUpdateTask(this);
		textRunnable = new UFOFaceCountdownStarter(this);
		loadSights(context);
		init();
	}
	
	public UFOFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		startRunnable = new UFOFaceUpdateTask(this);
		textRunnable = new UFOFaceCountdownStarter(this);
		loadSights(context);
		init();
	}
	
	/**
	 * Decodes an asset as if it were a 240 dpi image, so BitmapFactory rescales it to the screen.
	 * For example, a 200 px asset on a 480 dpi screen decodes at 400 px. Returns null when the
	 * asset cannot be opened or decoded.
	 */
	private Bitmap loadBitmap(Context context, String bitmapFile){
		Bitmap bitmap = null;
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(bitmapFile);
			BitmapFactory.Options options = new BitmapFactory.Options();
			TypedValue value = new TypedValue();
			
			// treat icon as if it is for hdpi always.
			value.density = 240;
			
			// A new Options always has inDensity 0, so this branch always runs. The value 240 is
			// neither DENSITY_DEFAULT nor DENSITY_NONE, so inDensity becomes 240.
			if (options.inDensity == 0) {
				final int density = value.density;
				if (density == TypedValue.DENSITY_DEFAULT) {
					options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
				} else if (density != TypedValue.DENSITY_NONE) {
					options.inDensity = density;
				}
			}

			if (options.inTargetDensity == 0) {
				options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
			}
			
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (IOException i) {
		} finally {
			// Closing in finally releases the stream whether or not decoding succeeded.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
	  
	/**
	 * Tries the root asset names first and the sight/ folder if either bitmap is missing.
	 * sightWidth keeps the unscaled blue width, which checkFaceAlignment uses as its threshold.
	 */
	private void loadSights(Context context){
		redSight = loadBitmap(context, "ufo_sight_red.png");
		blueSight = loadBitmap(context, "ufo_sight_blue.png");
		
		if(redSight == null || blueSight == null){
			redSight = loadBitmap(context, "sight/ufo_sight_red.png");
			blueSight = loadBitmap(context, "sight/ufo_sight_blue.png");
			int w = blueSight.getWidth();
			sightWidth = w;
			scaleSight(blueSight);
		}else{
			int w = blueSight.getWidth();
			sightWidth = w;
			scaleSight(blueSight);
		}
	}
	
	// size to shrinkRatio original size
	private void scaleSight(Bitmap blueSight) {
		int w = (int) (blueSight.getWidth() * shrinkRatio);
		int h = (int) (blueSight.getHeight() * shrinkRatio);
		scaledBlueSight = Bitmap.createScaledBitmap(blueSight, w, h, true);
	}
  
	private int sightWidth = 0;
	/**
	 * Draw path for mode 30. With the overlay shown it only sorts faces and checks alignment,
	 * without drawing them. With it hidden it draws the red sight during a countdown, or otherwise
	 * the translucent or plain blue sight. It then draws face rectangles only if the plain blue
	 * sight was drawn and no animation is running.
	 */
	private void drawFaces(Canvas canvas){
		if(!overlayHidden){
			// Clear canvas
			canvas.drawColor(Color.TRANSPARENT);
			faceMatrix = new Matrix();
			if(faceDetectionEnabled){
				if(faces != null){
					// Calculate the face matrix
					setupMatrix(faceMatrix, getWidth(), getHeight());
					sortedFaces = new ArrayList<Camera.Face>();
					for(Camera.Face face : faces){
						sortedFaces.add(face);
					}
					Collections.sort(sortedFaces, new UFOFaceWidthComparator(this));
					checkFaceAlignment();
					return;
				}
			}else{
				cancelCountdown();
			}
		}else{
			if(countdownActive){
				// Sights are offset so their centre lands at left+150, top+150, the centre of the
				// 300 px target. For example, a 200 px bitmap has offset 100 and is drawn at
				// left+50.
				int red_offset_x = redSight.getWidth() / 2;
				int red_offset_y = redSight.getHeight() / 2;

				canvas.drawBitmap(redSight, targetRect.left - (red_offset_x - 150), targetRect.top - (red_offset_y - 150), null);
				
				// Both halves are sightSize/2, so the red outline is a square of side sightSize
				// around the target centre.
				int sizeX = sightSize / 2;
				int sizeY = sightSize / 2;
				canvas.drawRect(targetRect.centerX() - sizeX,  targetRect.centerY() - sizeX, targetRect.centerX() + sizeY, targetRect.centerY() + sizeY, outlinePaint);
				sightVisible = false;
			}else{
				if (pointerRects.size() > 0){ 
					int offset_x = scaledBlueSight.getWidth() / 2;
					int offset_y = scaledBlueSight.getHeight() / 2;
					canvas.drawBitmap(scaledBlueSight, targetRect.left - (offset_x - 150), targetRect.top - (offset_y - 150), bitmapPaint );
					sightVisible = false;
				} else{ 
					int offset_x = blueSight.getWidth() / 2;
					int offset_y = blueSight.getHeight() / 2;
					canvas.drawBitmap(blueSight, targetRect.left - (offset_x - 150), targetRect.top - (offset_y - 150), null);
					sightVisible = true;
				}
			}
			if(!animating && sightVisible){
				faceMatrix = new Matrix();
				if(faceDetectionEnabled){
					if(faces != null){
						// Calculate the face matrix
						setupMatrix(faceMatrix, getWidth(), getHeight());
						sortedFaces = new ArrayList<Camera.Face>();
						for(Camera.Face face : faces){
							sortedFaces.add(face);
							// Camera id 0 uses the face rectangle as it is; any other id negates
							// the x centre, mirroring it horizontally.
							if(cameraView.getCameraId() == 0){
								faceRect.set(
										face.rect.centerX() - face.rect.width() / 2,
										face.rect.centerY() - face.rect.height() / 2,
										face.rect.centerX() + face.rect.width() / 2,
										face.rect.centerY() + face.rect.height() / 2);
							}else{
								faceRect.set(
										-face.rect.centerX() - face.rect.width() / 2,
										face.rect.centerY() - face.rect.height() / 2,
										-face.rect.centerX() + face.rect.width() / 2,
										face.rect.centerY() + face.rect.height() / 2);
							}
							faceMatrix.mapRect(faceRect);
							
							// If face rectangle is too close to the screen edge,
							// don't draw it.
							if(faceRect.left <= leftBound){
								continue;
							}
							if(faceRect.right >= rightBound){
								continue;
							}
							canvas.drawRect(faceRect, strokePaint);
							sightSize = (int) faceRect.width();
						}
						
						// This branch sorts with UFOFaceRankComparator, while the shown-overlay
						// branch uses UFOFaceWidthComparator.
						Collections.sort(sortedFaces, new UFOFaceRankComparator(this));
						checkFaceAlignment();
					}

				}else{
					// Cancel countdown just in case.
					cancelCountdown();
					// Clear canvas
					canvas.drawColor(Color.TRANSPARENT);
				}
			}
		}
	}
	
	/**
	 * Needs at least one face in sortedFaces. It maps the first face into view pixels and measures
	 * its centre's distance from the target centre. Below the start threshold it starts the
	 * countdown, above the cancel threshold it cancels, and in between nothing changes, so small
	 * jitter does not toggle the countdown. With sightWidth 0 the thresholds are 20 dp and 30 dp;
	 * otherwise they are 3/4 of sightWidth and sightWidth, so 200 px gives 150 and 200.
	 */
	private void checkFaceAlignment(){
		Camera.Face mainFace = sortedFaces.get(0);
		float dX = 0;
		float dY = 0;
		if(cameraView.getCameraId() == 0){
			mappedFaceRect.set(
					mainFace.rect.centerX() - mainFace.rect.width() / 2,
					mainFace.rect.centerY() - mainFace.rect.height() / 2,
					mainFace.rect.centerX() + mainFace.rect.width() / 2,
					mainFace.rect.centerY() + mainFace.rect.height() / 2);
		}else{
			mappedFaceRect.set(
					-mainFace.rect.centerX() - mainFace.rect.width() / 2,
					mainFace.rect.centerY() - mainFace.rect.height() / 2,
					-mainFace.rect.centerX() + mainFace.rect.width() / 2,
					mainFace.rect.centerY() + mainFace.rect.height() / 2);
		}
		faceMatrix.mapRect(mappedFaceRect);
		if(rotation == 0){
			dX = Math.abs(mappedFaceRect.centerX() - targetRect.centerX());
			dY = Math.abs(mappedFaceRect.centerY() - targetRect.centerY());
		}else if(rotation == 270){
			dY = Math.abs(mappedFaceRect.centerY() - targetRect.centerY());
			dX = Math.abs(mappedFaceRect.centerX() - targetRect.centerX());
		}
		// For example, dX 30 and dY 40 give a distance of 50.
		float distance = (float)Math.sqrt((double)(dX*dX + dY*dY));
		
		if(sightWidth == 0){
			if(distance < 20 * displayMetrics.density){
				startCountdown();
			}else if(distance > 30.0 * displayMetrics.density){
				cancelCountdown();
			}
		}else{
			int smallSize = sightWidth / 4 * 3;
			int largeSize = sightWidth;
			if(distance < smallSize){
				startCountdown();
			}else if(distance > largeSize){
				cancelCountdown();
			}
		}
	}
	
	/**
	 * Maps the camera's -1000..1000 face space onto the view. For x, -1000 becomes
	 * -width/2+width/2=0 and 1000 becomes width. postRotate(0) leaves the matrix unchanged.
	 */
	private static void setupMatrix(Matrix matrix, int width, int height){
		matrix.postRotate(0);
		matrix.postScale((float) width / 2000f, (float) height / 2000f);
		matrix.postTranslate((float) width / 2f, (float) height / 2f);
	}
	
	// Animates the countdown number and passes it on to the shutter controller.
	static void animateCountdownNumber(UFOFaceView view, TextView textView, int count){
		ViewAnimations.playZoomFade(textView);
		if(view.shutterController != null){
			view.shutterController.startCapture(count);
		}
	}
	
	static void clearCountdownFlag(UFOFaceView view){
		view.countdownActive = false;
	}
	
	/**
	 * Goes through setOverlayHidden so the view is also invalidated.
	 */
	static void clearOverlayHidden(UFOFaceView view){
		view.setOverlayHidden(false);
	}
	
	/**
	 * Offset from the touch point to the target's top-left corner, which keeps the target from
	 * jumping under the finger.
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	@Override
	@SuppressLint("ClickableViewAccessibility") 
	public boolean onTouchEvent(MotionEvent event){
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			pointerRects.clear();
			
			if (targetRect.contains(x, y)) { 
				pointerRects.put(event.getPointerId(0), targetRect);
				
				dragOffsetX = x - targetRect.left;
				dragOffsetY = y - targetRect.top;
			}else {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Rect sum = new Rect(targetRect);
			
			// The target keeps its 300 px size. For example, grabbing 40 px right of the left edge
			// and moving to x 500 puts left at 460 and right at 760.
			targetRect.left = x - dragOffsetX;
			targetRect.top = y - dragOffsetY;
			targetRect.right = targetRect.left + 300;
			targetRect.bottom = targetRect.top + 300;
			sum.union(targetRect);

			// Update the view using the sum of the old location
			// and new location.
			invalidate(sum);
			invalidate();
			break;
			
		case MotionEvent.ACTION_UP: 
		case MotionEvent.ACTION_CANCEL:
			//A pressed gesture has finished, the motion contains the final release location as well as any intermediate points since the last down or move event.
			pointerRects.clear();
			invalidate();
			break;
		}
		
		return true;
	}
	
	private void setOverlayHidden(boolean hide){
		overlayHidden = hide;
		invalidate();
	}
	
	/**
	 * Laid out for landscape, with the long side as x and the short side as y.
	 */
	private void init() {
		displayMetrics = new DisplayMetrics();
		displayMetrics = getResources().getDisplayMetrics();
		
		if(displayMetrics.heightPixels>displayMetrics.widthPixels) {
			shortSide = displayMetrics.widthPixels;
			longSide = displayMetrics.heightPixels;
		}else{
			shortSide = displayMetrics.heightPixels;
			longSide = displayMetrics.widthPixels;
		}
		
		faceDetectionEnabled = false;
		
		strokePaint = new Paint();
		strokePaint.setColor(Color.RED);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(5 * displayMetrics.density);
		
		outlinePaint = new Paint();
		outlinePaint.setColor(Color.RED);
		outlinePaint.setStrokeWidth(5 * displayMetrics.density);
		outlinePaint.setStyle(Paint.Style.STROKE);
		
		bitmapPaint = new Paint();
		bitmapPaint.setAlpha(sightAlpha);
		
		faceRect = new RectF();
		targetRect = new Rect();
		mappedFaceRect = new RectF();
		mainFaceRect = new RectF();
		// Faces beyond these bounds are too close to the screen edge.
		int safeZone = (int)(longSide - shortSide * 1.33f) / 3 + (int)(1 * displayMetrics.density);
		leftBound = safeZone * 1;
		rightBound = longSide - safeZone * 2;
		// Draw target rectangle at center.
		int x = longSide / 2;
		int y = shortSide / 2;

		if(rotation == 0){
			int p = 80;
			int diameter = (int) (p * displayMetrics.density);
			targetRect.set(
					x - 150,
					y - 150 - diameter,
					x + 150,
					y + 150 - diameter);
		}else if(rotation == 180){
			int p = 80;
			int diameter = (int) (p * displayMetrics.density);
			targetRect.set(
					x - 150,
					y - 150 + diameter,
					x + 150,
					y + 150 + diameter);
		}else if(rotation == 270){
			int p = 150;
			int diameter = (int) (p * displayMetrics.density);
			targetRect.set(
					x - p - diameter,
					y - p,
					x + p - diameter,
					y + p);
		}else{
			targetRect.set(
					x - 150,
					y - 150,
					x + 150,
					y + 150);
		}
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		if(mode == 10){
			faceMatrix = new Matrix();
			if(faceDetectionEnabled){
				if(faces != null){
					// Calculate the face matrix
					setupMatrix(faceMatrix, getWidth(), getHeight());
					sortedFaces = new ArrayList<Camera.Face>();
					for(int i = 0; i < faces.length; ++i){
						Camera.Face face = faces[i];
						sortedFaces.add(face);
						if(cameraView.getCameraId() == 0){
							faceRect.set(
									face.rect.centerX() - face.rect.width() / 2,
									face.rect.centerY() - face.rect.height() / 2,
									face.rect.centerX() + face.rect.width() / 2,
									face.rect.centerY() + face.rect.height() / 2);
						}else{
							faceRect.set(
									-face.rect.centerX() - face.rect.width() / 2,
									face.rect.centerY() - face.rect.height() / 2,
									-face.rect.centerX() + face.rect.width() / 2,
									face.rect.centerY() + face.rect.height() / 2);
						}
						faceMatrix.mapRect(faceRect);
						// If face rectangle is too close to the screen edge, don't draw it.
						if(faceRect.left <= leftBound){
							continue;
						}
						if(faceRect.right >= rightBound){
							continue;
						}
						if(!countdownActive) canvas.drawRect(faceRect, strokePaint);
					}
					
					// Sort the array once all faces are processed.
					Collections.sort(sortedFaces, new UFOFaceSizeComparator(this));
					
					// At least one face is needed here for get(0).
					Camera.Face mainFace = sortedFaces.get(0);
					if(cameraView.getCameraId() == 0){
						mainFaceRect.set(
								mainFace.rect.centerX() - mainFace.rect.width() / 2,
								mainFace.rect.centerY() - mainFace.rect.height() / 2,
								mainFace.rect.centerX() + mainFace.rect.width() / 2,
								mainFace.rect.centerY() + mainFace.rect.height() / 2);
					}else{
						mainFaceRect.set(
								-mainFace.rect.centerX() - mainFace.rect.width() / 2,
								mainFace.rect.centerY() - mainFace.rect.height() / 2,
								-mainFace.rect.centerX() + mainFace.rect.width() / 2,
								mainFace.rect.centerY() + mainFace.rect.height() / 2);
					}
					faceMatrix.mapRect(mainFaceRect);
					PointF pos = new PointF();
					pos.x = mainFaceRect.centerX();
					pos.y = mainFaceRect.centerY();
					// Each frame adds one centre. Once more than 10 are stored, the newest is
					// compared with the oldest.
					facePositions.add(pos);
					
					// compare the newest position with the oldest one
					if(facePositions.size() > 10){
						int start = facePositions.size() - 1;
						PointF head = facePositions.get(start);
						PointF tail = facePositions.get(0);
						float dX = Math.abs(head.x-tail.x);
						float dY = Math.abs(head.y-tail.y);
						// For example, head (130,140) and tail (100,100) are 50 px apart. At
						// density 2 that is under the 60 px start threshold, while anything
						// between 60 and 100 px changes nothing.
						float dist = (float)Math.sqrt((double)(dX*dX + dY*dY));
						if(dist < 30 * displayMetrics.density){
							// start countdown only when the face has barely moved
							if(System.currentTimeMillis() - lastTriggerTime >= 2000){
								lastTriggerTime = System.currentTimeMillis();
								startCountdown();
							}
						}else if(dist > 50 * displayMetrics.density){
							cancelCountdown();
							// Clearing means more than 10 new samples must pass before another
							// comparison.
							facePositions.clear();
						}
					}
				}
			}else{
				// Cancel countdown just in case.
				cancelCountdown();
				// Clear canvas
				canvas.drawColor(Color.TRANSPARENT);
			}
		}else if(mode == 30){
			
			drawFaces(canvas);
			
		}
	}
	
	/**
	 * Does nothing while a countdown is active. Removing before posting keeps one pending
	 * runnable; the animation waits 500 ms, and the text path shows countdownText and waits 300
	 * ms.
	 */
	private void startCountdown(){
		if(countdownActive == false){ // Only when countdown timer not start
			countdownActive = true;
			// Action triggered
			if(countdownStyle == 0) {
				// Startup countdown animation
				handler.removeCallbacks(startRunnable);
				handler.postDelayed(startRunnable, 500);
			}else{
				// Using text countdown instead of animation
				countdownText.setVisibility(View.VISIBLE);
				handler.removeCallbacks(textRunnable);
				handler.postDelayed(textRunnable, 300);
			}
		}
	}
	
	/**
	 * Does nothing unless a countdown is active. It clears text and icon, removes both pending
	 * starters and cancels the timer. Last it hides the overlay, which moves drawFaces to its
	 * sight-drawing branch.
	 */
	public final void cancelCountdown() {
		if(countdownActive){
			countdownText.setText("");
			countdownText.setVisibility(View.GONE);
			countdownIcon.setVisibility(View.GONE);
			countdownActive = false;
			handler.removeCallbacks(startRunnable);
			handler.removeCallbacks(textRunnable);
			if(countdownTimer != null){
				countdownTimer.cancel();
				countdownTimer = null;
			}
			
			setOverlayHidden(true);
			invalidate();
		}
	}
}
