/*
 * Runs the camera shutter screen. initialize builds the layout, sounds, panel widths, camera
 * listeners, buttons, zoom bar, face stick overlays, swipe gestures and orientation listener, and
 * hands this activity to helper classes in the package that read and call its package-private
 * fields and methods. captureState selects photo or record mode, and the controls, hardware keys
 * and back button take photos, zoom, and start or stop recording through cameraView.
 * OrientationHandler writes rotationOffset and calls updateRotation, which counter-rotates the
 * controls. onDestroy clears most references, which is why several callbacks check for null first.
 */
package com.torrodor.shutter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodor.animation.ViewAnimations;
import com.torrodor.app.AppConfig;
import com.torrodor.ble.BleController;
import com.torrodor.ble.BleDockManager;
import com.torrodor.camera.CameraGestureController;
import com.torrodor.camera.CameraView;
import com.torrodor.camera.StickFaceSurfaceView;
import com.torrodor.camera.StickFaceView;
import com.torrodor.capture.ShutterController;
import com.torrodor.device2.DeviceInfo;
import com.torrodor.devicecheck.AppInit;
import com.torrodor.devicecheck.SoundPlayer;
import com.torrodor.gesture.GestureTouchListener;
import com.torrodor.gesture.SwipeGestureListener;
import com.torrodor.lib.CustomActivity;
import com.torrodor.lib.PrefHelper;
import com.torrodor.lib.PrefsStore;
import com.torrodor.rotate.ui.RotateLayout;
import com.torrodor.dialog.AlertPopup;
import com.torrodor.dialog.DisplayRotator;
import com.galnovio.gw.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.activities.Analytics;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.gui.StateListener;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.photo.gui.PhotoActivity;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.Sound;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.VerticalSeekBar;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

public class Main extends CustomActivity implements StateListener {
	// Views
	private TextView hintText = null;
	@SuppressWarnings("deprecation") CameraView cameraView;

	private LinearLayout leftPanel;
	private LinearLayout rightPanel;
	ImageView soundButton;
	private ImageView cameraSwitchButton;
	ImageView flashButton;
	private ImageView photoModeButton;
	private ImageView videoModeButton;
	private ImageView shutterButton;
	ImageView galleryButton;
	private ImageView stopButton;
	VerticalSeekBar zoomSeekBar;
	RotateLayout rotateLayout = null;
	ImageView rotateIcon = null;
	TextView timerText = null;

	// Listener
	private SoundPlayer soundEffects;

	StickFaceSurfaceView faceSurface;
	StickFaceView faceView;

	private SwipeGestureListener gestureListener = null;

	/**
	 * Width in pixels of the left button panel; PreviewLayoutUpdater also uses it as the preview's
	 * left margin, so the preview starts where the panel ends.
	 */
	int leftPanelWidth = 0;
	private int rightPanelWidth = 0;

	// Variables
	DisplayMetrics displayMetrics;
	/**
	 * Edge length in pixels for decoded gallery thumbnails, set in initialize from the screen
	 * width left over beside the preview.
	 */
	int thumbSize;
	ImageDisplayer thumbnailLoader;
	// 1 = auto, 2 = on, 3 = off
	int flashMode = 1;

	private int pendingState = 0;

	/**
	 * Carries delayed UI tasks; onStop removes everything pending on it and onDestroy sets it to
	 * null, which handleZoomRequest checks before posting.
	 */
	Handler mainHandler = new Handler();

	private Toast toast;
	/**
	 * Snapped device orientation, one of 0, 90, 180 or 270, written by OrientationHandler and
	 * added to the display rotation in updateRotation.
	 */
	int rotationOffset = 0;
	private OrientationEventListener orientationListener = null;
	private int uiRotation = 0;
	/**
	 * Display rotation plus rotationOffset modulo 360; ShowControlsTask reads it to orient the
	 * recording indicator.
	 */
	int displayRotation = 0;

	private DisplayRotator displayRotator;
	private AlertPopup layoutRotator = null;

	static final int RECORDING_STATE_CAMERA = 1;
	static final int RECORDING_STATE_RECORDER = 2;
	/**
	 * Photo or record mode, switched by toggleRecording; the face callbacks pass along whether it
	 * equals RECORDING_STATE_CAMERA.
	 */
	int captureState = RECORDING_STATE_CAMERA;

	/**
	 * Separate handler for the recording timer tasks; onStop does not clear it.
	 */
	Handler controlHandler = new Handler();
	/**
	 * Moment recording was last started, set by ShowControlsTask; stop requests within 2000 ms of
	 * it are ignored.
	 */
	Long lastInteractionTime;

	private ShutterController faceModel;
	CameraGestureController faceOverlayController;

	private BleDockManager faceDetector;
	private BleController flashController;

	@Override
	protected final void initialize() {
		// Configurations
		setContentView(R.layout.gw_shutter_main);
		AppInit.initialize();
		thumbnailLoader = new ImageDisplayer();
		ActivityStack.getInstance().addActivity(this);
		AppInit.setPaths(Environment.getExternalStorageDirectory() + "/Fiedora",
				StoragePaths.getImageDir(),
				StoragePaths.getTempDir(),
				StoragePaths.getCaptureDir(),
				StoragePaths.getRootDir() + "ImageIcon",
				StoragePaths.getRootDir() + "Capture",
				StoragePaths.getCaptureDir());
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.iflytek_cloud_app_id));

		// Display metrics
		displayMetrics = new DisplayMetrics();
		// Metrics must be read before the panel and thumbnail sizes below are worked out from
		// them; PreviewLayoutUpdater later reads heightPixels too.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		soundEffects = new SoundPlayer(this);
		soundEffects.loadSound(1, R.raw.shutter_second);
		soundEffects.loadSound(2, R.raw.shutter_first);

        int lang = displayMetrics.widthPixels;
        // heightPixels * 1.33 is roughly the width of a 4:3 preview filling the screen height, and
        // the rest of the width is shared by the side panels. For example, 1920x1080 at density 3
        // gives sLang 1436, a remainder of 484, and thumbSize 161 + 3 = 164.
        int sLang = (int) (displayMetrics.heightPixels * 1.33F);
        thumbSize = (lang - sLang) / 3 + (int) (1 * displayMetrics.density);

		// Left and right panel widths
		if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
			// Without a hardware menu key the remainder is cut into quarters and split 1.5 to 2.5,
			// e.g. 484 gives 121, so left 181 and right 302.
			int width = (lang - sLang) / 4;
			leftPanelWidth = (int) (width * 1.5f);
			rightPanelWidth = (int) (width * 2.5f);
		} else {
			// With a menu key it is cut into thirds and split 1 to 2, e.g. 484 gives left 161 and
			// right 322.
			int width = (lang - sLang) / 3;
			leftPanelWidth = width * 1;
			rightPanelWidth = width * 2;
		}

		// Camera
		cameraView = (CameraView) findViewById(R.id.shutter_camera_view);
		cameraView.setSaveListener(soundEffects);
		cameraView.setCaptureListener(new CameraEventListener(this));
		cameraView.setFaceListener(new CameraFocusListener(this));

		// Sub Actions
		leftPanel = (LinearLayout) findViewById(R.id.shutter_main_left_panel);
		leftPanel.getLayoutParams().width = leftPanelWidth;
		soundButton = (ImageView) findViewById(R.id.shutter_sound);
		cameraSwitchButton = (ImageView) findViewById(R.id.shutter_switch_camera);
		flashButton = (ImageView) findViewById(R.id.shutter_flash_lightning);

		// A selected sound button means muted, hence the negation; toggleShutterSound keeps the
		// same convention.
		soundEnabled = PrefsStore.getShutterSound(this);
		if (soundButton != null) soundButton.setSelected(!soundEnabled);
		flashMode = PrefHelper.getFlashMode(this);
		// flashButton has already been looked up, which updateFlashIcon needs.
		updateFlashIcon();

		ActionClickListener listener = new ActionClickListener(this);
		// soundButton may be absent from the layout, so it is null-checked here, in hideView and
		// in exitRecordingMode, while the other buttons are used without a check.
		if (soundButton != null) soundButton.setOnClickListener(listener);
		cameraSwitchButton.setOnClickListener(listener);
		flashButton.setOnClickListener(listener);

		// Control bar
		rightPanel = (LinearLayout) findViewById(R.id.shutter_main_right_panel);
		rightPanel.getLayoutParams().width = rightPanelWidth;
		photoModeButton = (ImageView) findViewById(R.id.shutter_mode_photo);
		videoModeButton = (ImageView) findViewById(R.id.shutter_mode_record);
		shutterButton = (ImageView) findViewById(R.id.shutter_shutter);
		galleryButton = (ImageView) findViewById(R.id.shutter_gallery);
		stopButton = (ImageView) findViewById(R.id.shutter_stop);
		stopButton.setImageResource(R.drawable.allproj_magicwand_record_stop);

		// Extra padding of 5 and 15 dp, converted to pixels, only on devices without a hardware
		// menu key.
		if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
			int pt15 = (int) (15 * displayMetrics.density);
			int pt5 = (int) (5 * displayMetrics.density);
			shutterButton.setPadding(pt5, pt5, pt5, pt5);
			galleryButton.setPadding(pt15, pt15, pt15, pt15);
		}

		// Starts in photo mode, matching the initial captureState of RECORDING_STATE_CAMERA.
		photoModeButton.setSelected(true);
		videoModeButton.setSelected(false);
		shutterButton.setImageResource(R.drawable.allproj_magicwand_take);

		// Needs galleryButton, thumbnailLoader and thumbSize, all set above.
		loadLastThumbnail();

		ControlClickListener auth = new ControlClickListener(this);
		shutterButton.setOnClickListener(auth);
		galleryButton.setOnClickListener(auth);
		stopButton.setOnClickListener(auth);
		photoModeButton.setOnClickListener(auth);
		videoModeButton.setOnClickListener(auth);

		// Zoom seek bar
		zoomSeekBar = (VerticalSeekBar) findViewById(R.id.shutter_zoom_level);
		// The bar's range matches the camera's zoom steps and zoom starts at 0; onKeyDown resyncs
		// the max if the camera later reports a different one.
		zoomSeekBar.setMax(cameraView.getMaxZoom());
		cameraView.setCurrentZoom(0);
		zoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));
		scheduleZoomHide();

		// Stick face effect
		View settingView = LayoutInflater.from(this).inflate(R.layout.gw_shutter_stick_face_control, null);
		// The stick face control layout is added over the main content, filling the window.
		FrameLayout.LayoutParams controlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		controlParams.gravity = Gravity.CENTER;
		addContentView(settingView, controlParams);

		faceView = (StickFaceView) findViewById(R.id.shutterStickFaceView);
		faceView.setFaceListener(faceModel);
		faceView.setCameraView(cameraView);
		faceView.setStickListener(faceDetector);
		// Beauty mode uses a fixed drawable; otherwise the image is looked up by name and set only
		// when the lookup returns a positive id. faceSurface below follows the same rule.
		if (AppSettings.isLateBeautyEnabled()) {
			faceView.setStickImage(R.drawable.basic_bg_face_beauty);
		} else {
			int faceImgResId = WFApp.getInstance().getResourceId("drawable", "basic_bg_face");
			if (faceImgResId > 0) faceView.setStickImage(faceImgResId);
		}
		// Hardware face detection results reach faceView through FaceDetectCallback.
		cameraView.setStateListener(new FaceDetectCallback(this));

		faceSurface = (StickFaceSurfaceView) findViewById(R.id.stickFaceSurface);
		// The surface is drawn above the camera preview with a translucent pixel format, so the
		// preview stays visible under the drawn faces.
		faceSurface.setZOrderOnTop(true);
		faceSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		faceSurface.setCamera(cameraView);
		faceSurface.setController(faceDetector);
		faceSurface.setListener(faceModel);
		if (AppSettings.isLateBeautyEnabled()) {
			faceSurface.setFaceResource(R.drawable.basic_bg_face_beauty);
		} else {
			int faceImgResId = WFApp.getInstance().getResourceId("drawable", "basic_bg_face");
			if (faceImgResId > 0) faceSurface.setFaceResource(faceImgResId);
		}
		// Rectangle face results reach faceSurface and preview size changes reach the layout
		// through these two callbacks.
		cameraView.setFaceRectListener(new FaceRectCallback(this));
		cameraView.setPreviewSizeListener(new PreviewSizeCallback(this));

		// After 1.5 s, ResetCameraTask may drop the stick face view; the task is discarded if
		// onStop clears mainHandler first.
		mainHandler.postDelayed(new ResetCameraTask(this), 1500);

		// Shutter recording controls
		rotateLayout = (RotateLayout) findViewById(R.id.shutterAnimRotateLayout);
		rotateIcon = (ImageView) findViewById(R.id.shutterRecordingStateIcon);
		timerText = (TextView) findViewById(R.id.shutterRecordingTimerText);

		// Touch
		gestureListener = new SwipeGestureListener();
		// Swipes on the camera preview are reported to ModeSwitchListener.
		gestureListener.setCallback(new ModeSwitchListener(this));
		GestureDetector detector = new GestureDetector(gestureListener);
		GestureTouchListener touchListener = new GestureTouchListener(detector);
		cameraView.setOnTouchListener(touchListener);

		// Created here but only enabled in onResume and disabled in onPause.
		orientationListener = new OrientationHandler(this, this);

		DeviceInfo.writeDeviceInfo(this);
	}

	@Override
	public final void onPhoneRinging() {
		// Resets the stored exposure value to 0 when a call comes in; onDestroy does the same.
		PrefsStore.setExposureValue(this, 0);
	}

	/**
	 * Applies rotation to view
	 */
	private void rotateView(int viewId) {
		View view = findViewById(viewId);
		if (view != null) {
			view.setRotation(uiRotation);
		}
	}

	/**
	 * Adds the display's rotation to the snapped device orientation and turns the controls by the
	 * opposite angle so they stay upright. For example, display 0 and offset 90 give
	 * displayRotation 90 and uiRotation 270. The face overlays get uiRotation, while rotateLayout
	 * and both rotator dialogs get displayRotation.
	 */
	final void updateRotation() {
		final Display display = getWindowManager().getDefaultDisplay();
		int degree = 0;
		switch (display.getRotation()) {
		case Surface.ROTATION_0:
			degree = 0;
			break;
		case Surface.ROTATION_90:
			degree = 90;
			break;
		case Surface.ROTATION_180:
			degree = 180;
			break;
		case Surface.ROTATION_270:
			degree = 270;
			break;
		}
		displayRotation = (degree + rotationOffset) % 360;
		// The outer modulo keeps 0 at 0 instead of 360.
		uiRotation = (360 - displayRotation) % 360;
		new StringBuilder("ui_rotation:").append(uiRotation);

		if (hintText != null) hintText.setRotation(uiRotation);
		if (layoutRotator != null) layoutRotator.setRotation(displayRotation);
		if (faceView != null) faceView.setDisplayRotation(uiRotation);
		if (faceSurface != null) faceSurface.setDisplayRotation(uiRotation);

		rotateView(R.id.shutter_sound);
		rotateView(R.id.shutterFaceListLayout);
		rotateView(R.id.shutter_switch_camera);
		rotateView(R.id.shutter_flash_lightning);
		rotateView(R.id.shutter_mode_photo);
		rotateView(R.id.shutter_shutter);
		rotateView(R.id.shutter_mode_record);
		rotateView(R.id.shutter_gallery);

		if (rotateLayout != null) rotateLayout.setOrientation(displayRotation);
		if (displayRotator != null) displayRotator.setRotation(displayRotation);

		// A connected BLE controller is sent level 0 when the UI is sideways (90 or 270) and level
		// 1 when it is upright or upside down.
		if (flashController != null && flashController.connected) {
			if (uiRotation == 90 || uiRotation == 270) {
				flashController.sendLevel(0);
			}
			else if (uiRotation == 0 || uiRotation == 180) {
				flashController.sendLevel(1);
			}
		}
	}

	/**
	 * Moves a recorded video into the capture folder and refreshes the gallery thumbnail
	 */
	final void onVideoRecorded(String videoPath, String thumbPath, long time) {
		File file = new File(videoPath);
		if (file.isFile()) {
			// Keeps the recorded file's extension, e.g. clip.3gp gives 3gp; with no dot at all it
			// falls back to mp4.
			String ext = videoPath.lastIndexOf(".") >= 0 ? videoPath.substring(videoPath.lastIndexOf(".") + 1) : "mp4";
			// The fiebot_ prefix is what FiebotFileFilter matches, so loadLastThumbnail finds this
			// file later.
			String target = StoragePaths.getFiebotDir() + "fiebot_" + System.currentTimeMillis() + "." + ext;
			file.renameTo(new File(target));
			// The thumbnail is decoded on the calling thread; only the image update runs on the UI
			// thread.
			Bitmap bitmap = thumbnailLoader.decodeBitmapWithOptions(thumbPath, new ImageSize(thumbSize, thumbSize));
			runOnUiThread(new ImageViewUpdateTask(this, bitmap));
			PhotoHelper.addVideo(target, time);
		}
	}

	final void savePictureAsync(byte[] data) {
		// Each picture is saved on its own new thread so the caller does not wait for the write.
		new Thread(new PhotoSaveTask(this, data)).start();
	}

	final void switchCamera() {
		// Rescheduled so the zoom bar follows the new camera's zoomSupported.
		cameraView.switchCamera();
		scheduleZoomHide();
	}

	/**
	 * Cycles the flash mode: auto -> on -> off -> auto
	 */
	final void toggleFlashMode() {
		if (flashMode == 1) {
			flashMode = 2;
		} else if (flashMode == 2) {
			flashMode = 3;
		} else if (flashMode == 3) {
			flashMode = 1;
		}
		updateFlashIcon();
		cameraView.setFlashMode(flashMode);
	}

	final void toggleShutterSound() {
		soundEnabled = !soundEnabled;
		soundButton.setSelected(!soundEnabled);
		// Persists the setting so the next initialize restores it.
		PrefsStore.setShutterSound(this, soundEnabled);
	}

	final void openGallery() {
		startActivity(new Intent(this, PhotoActivity.class));
	}

	/**
	 * A value other than 1, 2 or 3 leaves the current icon in place.
	 */
	final void updateFlashIcon() {
		if (flashMode == 1) {
			flashButton.setImageResource(R.drawable.allproj_magicwand_flash_auto);
		}
		else if (flashMode == 2) {
			flashButton.setImageResource(R.drawable.allproj_magicwand_flash_on);
		}
		else if (flashMode == 3) {
			flashButton.setImageResource(R.drawable.allproj_magicwand_flash_off);
		}
	}

	/**
	 * A weighted LinearLayout child becomes INVISIBLE so its share of the row stays reserved; any
	 * other view becomes GONE, and a null view is ignored.
	 */
	static void hideView(View view) {
		if (view == null) return;
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams &&
			((LinearLayout.LayoutParams) layoutParams).weight > 0) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches the camera to software face detection and retires faceView: it is reset, hidden and
	 * set to null, after which FaceDetectCallback and updateRotation skip it. Because the field is
	 * nulled before the last line, the overlay controller is given null.
	 */
	final void releaseFaceView() {
		cameraView.startSoftwareFaceDetection();
		faceView.reset();
		faceView.setVisibility(View.GONE);
		faceView = null;
		if (faceOverlayController != null) faceOverlayController.setStickFaceView(faceView);
	}

	/**
	 * Called when the camera has no zoom. On the main thread the toast shows at once; otherwise it
	 * is posted, unless finishing or mainHandler was cleared in onDestroy.
	 */
	private void handleZoomRequest() {
		if (DeviceUtils.isMainThread()) {
			showZoomUnsupported();
		} else if (!isFinishing()) {
			if (mainHandler != null) mainHandler.post(new MainRefreshTask(this));
		}
	}

	/**
	 * Cancels any toast still showing so each zoom request replaces the previous message.
	 */
	final void showZoomUnsupported() {
		if (toast != null) toast.cancel();
		toast = Toast.makeText(this, R.string.gw_zoom_not_support, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * With zoom, ZoomInitTask runs after 100 ms; without it the bar is hidden here, and
	 * showZoomBar also refuses to show it.
	 */
	final void scheduleZoomHide() {
		if (cameraView.zoomSupported) {
			mainHandler.postDelayed(new ZoomInitTask(this), 100);
		} else {
			zoomSeekBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Set to the current time on each showZoomBar call.
	 */
	long zoomShownTime;
	Thread zoomThread;

	/**
	 * Shows the zoom bar and starts the thread that hides it again
	 */
	final void showZoomBar() {
		if (cameraView.zoomSupported) {
			zoomShownTime = System.currentTimeMillis();
			zoomSeekBar.setVisibility(View.VISIBLE);
			// A hide thread is started only while zoomThread is null; later calls just refresh
			// zoomShownTime and visibility.
			if (zoomThread == null) {
				zoomThread = new Thread(new HideDelayTask(this));
				zoomThread.start();
			}
		}
	}

	long lastFocusTime;
	/**
	 * Time of the last key acted on in onKeyDown, used for its 200 ms debounce.
	 */
	private long lastKeyTime;

	/**
	 * True means the shutter sound is on; loaded from PrefsStore in initialize.
	 */
	boolean soundEnabled = false;

	final void capturePhoto() {
		// The focus indicator fades out before the picture is taken.
		ImageView focusSign = (ImageView) findViewById(R.id.shutter_focus_sign);
		ViewAnimations.fadeOutAndHide(focusSign);
		cameraView.takePicture();
	}

	/**
	 * Hides the photo controls and shows the stop button; recording itself starts in
	 * ShowControlsTask 500 ms later. soundButton goes through hideView because it may be missing.
	 */
	final void enterRecordingMode() {
		Sound.play();
		stopButton.setVisibility(View.VISIBLE);
		shutterButton.setVisibility(View.GONE);
		photoModeButton.setVisibility(View.INVISIBLE);
		videoModeButton.setVisibility(View.INVISIBLE);
		galleryButton.setVisibility(View.INVISIBLE);
		leftPanel.setVisibility(View.GONE);
		hideView(soundButton);
		cameraSwitchButton.setVisibility(View.GONE);

		controlHandler.postDelayed(new ShowControlsTask(this), 500);
	}

	/**
	 * Stops recording and restores the photo controls, but only more than 2000 ms after
	 * ShowControlsTask set lastInteractionTime; a stop 1500 ms in is ignored and recording goes
	 * on. It also removes the pending hideControlsTask.
	 */
	final void exitRecordingMode() {
		Long duration = System.currentTimeMillis() - lastInteractionTime;
		if (duration > 2000) {
			cameraView.stopRecording();
			controlHandler.removeCallbacks(hideControlsTask);
			rotateLayout.setVisibility(View.GONE);
			stopButton.setVisibility(View.GONE);
			shutterButton.setVisibility(View.VISIBLE);
			photoModeButton.setVisibility(View.VISIBLE);
			videoModeButton.setVisibility(View.VISIBLE);
			galleryButton.setVisibility(View.VISIBLE);
			leftPanel.setVisibility(View.VISIBLE);
			if (soundButton != null) soundButton.setVisibility(View.VISIBLE);
			cameraSwitchButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posted on controlHandler by ShowControlsTask and removed when recording stops.
	 */
	Runnable hideControlsTask = new ElapsedTimeUpdater(this);

	/**
	 * Flips between photo and record mode: captureState, the shutter icon and the mode buttons
	 * follow, and the side panels turn translucent black for record mode and opaque black for
	 * photos. It neither starts nor stops recording.
	 */
	final void toggleRecording() {
		if (captureState == RECORDING_STATE_CAMERA) {
			shutterButton.setImageResource(R.drawable.allproj_magicwand_record);
			captureState = RECORDING_STATE_RECORDER;
			leftPanel.setBackgroundColor(0x33000000);
			rightPanel.setBackgroundColor(0x33000000);
			photoModeButton.setSelected(false);
			videoModeButton.setSelected(true);
		} else {
			shutterButton.setImageResource(R.drawable.allproj_magicwand_take);
			captureState = RECORDING_STATE_CAMERA;
			leftPanel.setBackgroundColor(0xFF000000);
			rightPanel.setBackgroundColor(0xFF000000);
			galleryButton.setVisibility(View.VISIBLE);
			photoModeButton.setSelected(true);
			videoModeButton.setSelected(false);
		}
	}

	@Override
	public final void onCropStarted() {

	}

	@Override
	public final void onCropFinished() {

	}

	@Override
	public void finish() {
		super.finish();
		// Undoes the addActivity call made in initialize.
		ActivityStack.getInstance().removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		// While recording, back only tries to stop, which does nothing in the first 2000 ms; a
		// later press outside recording finishes the activity.
		if (cameraView.recording) {
			exitRecordingMode();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects the BLE dock and stops location updates before the references are dropped.
		if (faceDetector != null) faceDetector.disconnectDock();
		if (cameraView != null) cameraView.stopLocation();
		// Manually release resources
		setContentView(new View(this));
		// Fields are nulled so the views can be collected; a null mainHandler is checked in
		// handleZoomRequest and onStop.
		displayMetrics = null;
		cameraView = null;
		leftPanel = null;
		soundButton = null;
		cameraSwitchButton = null;
		flashButton = null;
		shutterButton = null;
		galleryButton = null;
		rightPanel = null;
		hintText = null;
		mainHandler = null;
		faceView = null;
		faceSurface = null;
		displayRotator = null;
		layoutRotator = null;
		faceDetector = null;
		flashController = null;

		setContentView(new View(this));
		System.gc();
		System.runFinalization();
		// Clears the stored exposure value, as onPhoneRinging does.
		PrefsStore.setExposureValue(this, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true for the listed keys even when they are debounced, so those keys, volume
		// included, are consumed here.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_5 ||
                keyCode == KeyEvent.KEYCODE_6 ||
                keyCode == KeyEvent.KEYCODE_7 ||
                keyCode == KeyEvent.KEYCODE_8 ||
                keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			long duration = System.currentTimeMillis() - lastKeyTime;
			// Presses within 200 ms of the last acted-on key are swallowed, and lastKeyTime only
			// moves when a key is acted on. For example, presses at 1000, 1150 and 1250 ms act on
			// the first and the third.
			if (duration > 200) {
				Logger.debug(getClass(), "zoomMax1:" + cameraView.getCurrentZoom() + "/" + cameraView.getMaxZoom());
				Logger.debug(getClass(), "zoomSeek1:" + zoomSeekBar.getProgress() + "/" + zoomSeekBar.getMax());
				switch (keyCode) {
					// Key 5 only switches from photo to record mode, never back.
					case KeyEvent.KEYCODE_5:
						if (captureState == RECORDING_STATE_CAMERA) {
							toggleRecording();
						}
						break;
					// Keys 6 and volume up zoom in, and 7 and volume down zoom out; the bar's max
					// is resynced if the camera's max changed, and without zoom a toast is shown
					// instead.
					case KeyEvent.KEYCODE_6:
					case KeyEvent.KEYCODE_VOLUME_UP:
						if (cameraView.zoomSupported) {
							cameraView.zoomIn(true);
							if (cameraView.getMaxZoom() != zoomSeekBar.getMax()) {
								zoomSeekBar.setMax(cameraView.getMaxZoom());
							}
							zoomSeekBar.setProgress(cameraView.getCurrentZoom());
						} else {
							handleZoomRequest();
						}
						break;
					case KeyEvent.KEYCODE_7:
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						if (cameraView.zoomSupported) {
							cameraView.zoomOut(true);
							if (cameraView.getMaxZoom() != zoomSeekBar.getMax()) {
								zoomSeekBar.setMax(cameraView.getMaxZoom());
							}
							zoomSeekBar.setProgress(cameraView.getCurrentZoom());
						} else {
							handleZoomRequest();
						}
						break;
					// In record mode, key 8 returns to photo mode; while recording it stops first,
					// but within 2000 ms of the start the break leaves both mode and recording
					// unchanged.
					case KeyEvent.KEYCODE_8:
						if (captureState == RECORDING_STATE_RECORDER) {
							if (cameraView.recording) {
								if (System.currentTimeMillis() - lastInteractionTime <= 2000) break;
								exitRecordingMode();
							}
							toggleRecording();
						}
						break;
					// Enter acts as the shutter: a photo in photo mode, start or stop in record
					// mode.
					case KeyEvent.KEYCODE_ENTER:
						if (captureState == RECORDING_STATE_RECORDER) {
							if (cameraView.recording) {
								exitRecordingMode();
							} else {
								enterRecordingMode();
							}
						} else {
							capturePhoto();
						}
						break;
				}

				lastKeyTime = System.currentTimeMillis();
			}
		} else {
			if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
				handled = super.onKeyDown(keyCode, event);
			}
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Restores the brightness saved in onResume, under the same AppConfig flag.
		if (!AppConfig.getInstance().isScreenBrightnessIncreaseDisabled()) restoreBrightness();
		// Stops sensor updates while paused; onResume enables them again.
		orientationListener.disable();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Refreshes the gallery thumbnail, since the files may have changed while the activity was
		// stopped.
		loadLastThumbnail();
	}

	/**
	 * Takes the most recently modified fiebot_ file in each of the two folders and, when both exist, the one
	 * modified later. With no file or a failed decode, the default gallery icon is shown.
	 */
	private void loadLastThumbnail() {
		if (galleryButton == null) return;
		File capWFDir = new File(StoragePaths.getCaptureDir());
		File capFBDir = new File(StoragePaths.getFiebotDir());

		FiebotFileFilter fileFilter = new FiebotFileFilter(this);
		File[] wfFiles = null, fbFiles = null;

		// A missing folder leaves its array null, and listFiles can also return null; the null
		// tests below cover both.
		if (capWFDir.exists()) {
			wfFiles = capWFDir.listFiles(fileFilter);
		}
		if (capFBDir.exists()) {
			fbFiles = capFBDir.listFiles(fileFilter);
		}

		File temp = null, lastFile = null;
		if (wfFiles != null && wfFiles.length > 0) {
			temp = com.torrodor.integration.Main.newestFile(wfFiles);
		}

		if (fbFiles != null && fbFiles.length > 0) {
			lastFile = com.torrodor.integration.Main.newestFile(fbFiles);
		}

		// If only one folder has a file, that one is used; on equal modification times the capture
		// folder's file is kept.
		if (temp == null || lastFile == null) {
			if (temp == null && lastFile != null) {
				temp = lastFile;
			}
		} else {
			if (temp.lastModified() < lastFile.lastModified()) {
				temp = lastFile;
			}
		}

		Bitmap bitmap = null;
		// Decoding is skipped unless temp is a regular file.
		if (temp != null && temp.isFile()) {
			bitmap = thumbnailLoader.decodeBitmapWithOptions(temp, new ImageSize(thumbSize, thumbSize));
		}

		if (bitmap == null) {
			galleryButton.setImageResource(R.drawable.allproj_media_gallery);
		} else {
			galleryButton.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Save brightness
		if (!AppConfig.getInstance().isScreenBrightnessIncreaseDisabled()) saveBrightness();

		String screenName = getString(R.string.ga_shutter);
		if (screenName != null) Analytics.getInstance().sendScreen(screenName);

		// Orientation updates only start when the sensor can report them.
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}

		// Applies the current rotation at once rather than waiting for the next sensor change.
		updateRotation();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops every task pending on mainHandler, such as ResetCameraTask and the zoom tasks;
		// controlHandler is left alone.
		if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
	}
}
