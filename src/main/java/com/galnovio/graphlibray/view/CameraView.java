package com.galnovio.graphlibray.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview of the photo screens, on android.hardware.Camera. It opens the back camera (or
 * the front one after switchCamera), picks the supported preview and picture sizes nearest to the
 * wanted ones, and shows the preview in a SurfaceView. A tap focuses there and shows the focus
 * mark. takePicture plays the countdown sound and counts 3, 2, 1 on the countdown view, then takes
 * the picture (shutter sound), keeps the original in the photo folder unless skipOriginal was
 * called, and hands the JPEG to the CameraCallback. When the camera fails it is released, a refresh
 * button is shown (a tap restarts the camera) and the callback hears onError. With a face-beauty
 * mark set, preview frames are searched for a face on a worker thread and the mark is shown over
 * the face found.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback, View.OnClickListener,
		Camera.PreviewCallback, Camera.ShutterCallback, Camera.PictureCallback {
	/** 0: not focused yet, 1: focus succeeded, 2: focus failed (AutoFocusListener). */
	int focusState;
	long lastFocusTime;
	final SurfaceView preview;
	TextView countdownText;
	CameraCountdownTimer countdownTimer;
	CameraCallback callback;

	/** Two frame lists: the preview fills one while FrameProcessor reads the other. */
	final Object frameLock = new Object();
	@SuppressWarnings("unchecked")
	final List<byte[]>[] frameBuffers = new List[] { new ArrayList<byte[]>(), new ArrayList<byte[]>() };
	int bufferIndex;
	volatile boolean stopped = true;

	Camera camera;
	private final ImageView focusView;
	private final ImageView faceView;
	private final ImageView refreshButton;
	private int cameraId = -1;
	private int backCameraId = -1;
	private int frontCameraId = -1;
	private boolean surfaceReady;
	private boolean previewing;
	private boolean initialized;
	private boolean keepOriginal = true;
	private int displayRotation;
	private int shutterSound;
	private int countdownSound;
	private int faceBeautyDrawable;
	private Point wantedPreviewSize;
	private Point wantedPictureSize;
	private Camera.Size previewSize;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		preview = new SurfaceView(context);
		preview.getHolder().addCallback(this);
		addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		faceView = new ImageView(context);
		faceView.setVisibility(View.GONE);
		addView(faceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		focusView = new ImageView(context);
		focusView.setVisibility(View.GONE);
		addView(focusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		refreshButton = new ImageView(context);
		refreshButton.setImageResource(android.R.drawable.ic_popup_sync);
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(this);
		addView(refreshButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		int count = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				if (frontCameraId == -1) {
					frontCameraId = i;
				}
			} else if (backCameraId == -1) {
				backCameraId = i;
			}
		}
	}

	public final boolean hasFrontCamera() {
		return frontCameraId != -1;
	}

	public final boolean isFrontCamera() {
		return cameraId != -1 && cameraId == frontCameraId;
	}

	public final void setShutterSound(int resId) {
		this.shutterSound = resId;
	}

	public final void setCountdownSound(int resId) {
		this.countdownSound = resId;
	}

	public final void setFocusDrawable(int resId) {
		focusView.setImageResource(resId);
	}

	/**
	 * Turns on the face search of preview frames; the drawable marks the face found.
	 */
	public final void setFaceBeautyDrawable(int resId) {
		this.faceBeautyDrawable = resId;
		faceView.setImageResource(resId);
	}

	/**
	 * Wanted sizes in the camera's landscape terms (x the long side).
	 */
	public final void setCameraSizes(Point previewSize, Point pictureSize) {
		this.wantedPreviewSize = previewSize;
		this.wantedPictureSize = pictureSize;
	}

	public final void setCountdownView(TextView view) {
		this.countdownText = view;
	}

	/**
	 * The original shot is then not kept in the photo folder; only the callback gets it.
	 */
	public final void skipOriginal() {
		this.keepOriginal = false;
	}

	public final void setCallback(CameraCallback callback) {
		this.callback = callback;
	}

	/**
	 * Opens the back camera (the first one when there is no back camera); the preview starts once
	 * the surface is there.
	 */
	public final void initCamera() {
		cameraId = backCameraId != -1 ? backCameraId : frontCameraId;
		initialized = true;
		openCamera();
		startPreview();
	}

	public final void setDisplayRotation(int rotation) {
		this.displayRotation = rotation;
		if (camera != null) {
			camera.setDisplayOrientation(rotation);
		}
	}

	public final void switchCamera() {
		if (!hasFrontCamera() || backCameraId == -1) {
			return;
		}
		cameraId = isFrontCamera() ? backCameraId : frontCameraId;
		restart();
	}

	/**
	 * Focuses again when the last focus failed or is older than 3 seconds, plays the countdown
	 * sound and starts the 3-second countdown; the picture is taken when it ends (CaptureFinisher).
	 */
	public final void takePicture() {
		if (camera == null) {
			if (callback != null) {
				callback.onError();
			}
			return;
		}
		if (focusState != 1 || System.currentTimeMillis() - lastFocusTime > 3000) {
			focusState = 0;
			try {
				camera.autoFocus(new AutoFocusListener(this));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// The countdown starts on 3 (CountdownStarter).
		if (countdownText != null) {
			countdownText.setText("3");
			countdownText.setVisibility(View.VISIBLE);
		}
		if (countdownSound != 0) {
			post(new SoundPlayer(this, countdownSound));
		}
		post(new CountdownStarter(this));
	}

	public final void pause() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		releaseCamera();
		if (callback != null) {
			callback.onStop();
		}
	}

	/**
	 * Reopens the camera released by pause, once initCamera has run.
	 */
	public final void resume() {
		if (initialized && camera == null) {
			post(new CameraRestarter(this));
		}
	}

	final void releaseCamera() {
		stopFrameProcessor();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		previewing = false;
	}

	final void showRefreshButton() {
		refreshButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts the preview when the camera is open and the surface exists, then tells the callback.
	 */
	final void startPreview() {
		if (camera == null || !surfaceReady || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(preview.getHolder());
			camera.setDisplayOrientation(displayRotation);
			if (faceBeautyDrawable != 0) {
				camera.setPreviewCallback(this);
				startFrameProcessor();
			}
			camera.startPreview();
			previewing = true;
			if (callback != null) {
				callback.onStart();
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			releaseCamera();
			showRefreshButton();
			if (callback != null) {
				callback.onError();
			}
		}
	}

	final void restart() {
		refreshButton.setVisibility(View.GONE);
		releaseCamera();
		openCamera();
		startPreview();
	}

	/**
	 * The countdown number grows in from twice its size.
	 */
	final void doScaleTextAnimation(TextView view) {
		ScaleAnimation animation = new ScaleAnimation(2f, 1f, 2f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		view.startAnimation(animation);
	}

	/**
	 * Looks for one face in the newest frame of the list (NV21 preview data) and shows the face
	 * mark over it, or hides the mark when there is none. The list is emptied.
	 */
	final void analyseFrame(List<byte[]> frames) {
		byte[] data;
		synchronized (frameLock) {
			data = frames.get(frames.size() - 1);
			frames.clear();
		}
		Camera.Size size = previewSize;
		if (data == null || size == null) {
			return;
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
				.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, jpeg);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		byte[] bytes = jpeg.toByteArray();
		Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (frame == null) {
			return;
		}
		// FaceDetector needs an even width.
		int width = frame.getWidth() & ~1;
		FaceDetector.Face[] faces = new FaceDetector.Face[1];
		int found = new FaceDetector(width, frame.getHeight(), 1).findFaces(
				width == frame.getWidth() ? frame : Bitmap.createBitmap(frame, 0, 0, width, frame.getHeight()), faces);
		final PointF mid = new PointF();
		final float eyes;
		if (found > 0) {
			faces[0].getMidPoint(mid);
			eyes = faces[0].eyesDistance();
		} else {
			eyes = 0;
		}
		final float scale = (float) getWidth() / frame.getHeight();
		final int frameHeight = frame.getHeight();
		frame.recycle();
		post(new Runnable() {
			@Override
			public void run() {
				if (eyes <= 0) {
					faceView.setVisibility(View.GONE);
					return;
				}
				// The frame is landscape; the portrait preview shows it turned 90 degrees.
				float x = (frameHeight - mid.y) * scale;
				float y = mid.x * scale;
				int side = (int) (eyes * 3 * scale);
				LayoutParams params = new LayoutParams(side, side);
				params.leftMargin = (int) (x - side / 2f);
				params.topMargin = (int) (y - side / 2f);
				faceView.setLayoutParams(params);
				faceView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void openCamera() {
		if (cameraId == -1) {
			showRefreshButton();
			if (callback != null) {
				callback.onError();
			}
			return;
		}
		try {
			camera = Camera.open(cameraId);
			Camera.Parameters params = camera.getParameters();
			if (wantedPreviewSize != null) {
				Camera.Size size = nearest(params.getSupportedPreviewSizes(), wantedPreviewSize);
				if (size != null) {
					params.setPreviewSize(size.width, size.height);
				}
			}
			if (wantedPictureSize != null) {
				Camera.Size size = nearest(params.getSupportedPictureSizes(), wantedPictureSize);
				if (size != null) {
					params.setPictureSize(size.width, size.height);
				}
			}
			params.setPictureFormat(ImageFormat.JPEG);
			camera.setParameters(params);
			camera.setDisplayOrientation(displayRotation);
			previewSize = camera.getParameters().getPreviewSize();
			if (callback != null && previewSize != null) {
				callback.onSizeSelected(previewSize);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (camera != null) {
				camera.release();
			}
			camera = null;
			showRefreshButton();
			if (callback != null) {
				callback.onError();
			}
		}
	}

	/**
	 * The size with the wanted aspect ratio nearest in area; any size when none has that ratio.
	 */
	private static Camera.Size nearest(List<Camera.Size> sizes, Point wanted) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		Camera.Size best = null;
		boolean bestRatio = false;
		long wantedArea = (long) wanted.x * wanted.y;
		for (Camera.Size size : sizes) {
			boolean ratio = (long) size.width * wanted.y == (long) size.height * wanted.x;
			long diff = Math.abs((long) size.width * size.height - wantedArea);
			if (best == null || (ratio && !bestRatio)
					|| (ratio == bestRatio && diff < Math.abs((long) best.width * best.height - wantedArea))) {
				best = size;
				bestRatio = ratio;
			}
		}
		return best;
	}

	private void startFrameProcessor() {
		if (stopped) {
			stopped = false;
			new Thread(new FrameProcessor(this)).start();
		}
	}

	private void stopFrameProcessor() {
		stopped = true;
		synchronized (frameLock) {
			frameLock.notifyAll();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && camera != null && previewing) {
			// The focus mark is centred on the tap.
			int size = DensityUtil.dip2px(getContext(), 64);
			LayoutParams params = new LayoutParams(size, size);
			params.leftMargin = (int) event.getX() - size / 2;
			params.topMargin = (int) event.getY() - size / 2;
			focusView.setLayoutParams(params);
			focusView.setVisibility(View.VISIBLE);
			focusState = 0;
			try {
				camera.autoFocus(new AutoFocusListener(this));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public final void onClick(View v) {
		if (v == refreshButton) {
			restart();
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		releaseCamera();
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		synchronized (frameLock) {
			// Only the newest frame is kept for the face search.
			frameBuffers[bufferIndex].clear();
			frameBuffers[bufferIndex].add(data);
			frameLock.notifyAll();
		}
	}

	@Override
	public final void onShutter() {
		if (shutterSound != 0) {
			new SoundPlayer(this, shutterSound).run();
		}
	}

	/**
	 * The JPEG of takePicture: the original goes to the photo folder unless skipped, then to the
	 * callback; the preview goes on.
	 */
	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		previewing = false;
		focusView.setVisibility(View.GONE);
		if (countdownText != null) {
			countdownText.setVisibility(View.GONE);
		}
		if (keepOriginal) {
			String path = StoragePaths.getPhotoDir() + "IMG_" + System.currentTimeMillis() + "_0.jpg";
			try {
				FileOutputStream out = new FileOutputStream(path);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				DensityUtil.scanFiles(getContext(), new String[] { path }, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (callback != null) {
			callback.onPictureTaken(data);
		}
		startPreview();
	}
}
