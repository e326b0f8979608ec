/*
 * Runs the camera capture screen. initViews reads the intended use from the launch extras and
 * sizes a 4:3 preview and the bottom bar from the screen metrics. It also configures the
 * CameraView (sizes, sounds, focus and countdown views, rotation, callback) and wires the buttons
 * to onClick. The shutter path records an analytics event, shows a progress indicator and calls
 * takePicture, with results delivered through the CameraCallback created here. The back, flip and
 * dock buttons finish the screen, switch cameras, or hand off to the dock manager or a brand
 * launcher. onPause and onResume pause and resume the camera together with the orientation
 * listener created in initViews.
 */
package com.galnovio.wonderfie.gui;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.graphlibray.view.CameraView;
import com.galnovio.graphlibray.view.MyImageView;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.gallery.ImageGridAdapter;
import com.galnovio.wonderfie.imageprocess.ImageTask;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.view.horizontallist.AdapterView;
import com.galnovio.wonderfie.view.horizontallist.ItemSelectedCallback;
import com.galnovio.wonderfie.view.multiview.MultiTouchView;
import com.galnovio.wonderfie.view.multiview.PinchWidget;
import com.galnovio.wonderfie.view.rotateimageview.RotateImageView;
import com.galnovio.wonderfiedock.model.DockManager;
import com.galnovio.wonderfiegraph.CameraOptions;
import com.galnovio.wonderfiegraph.LayoutIds;
import com.galnovio.wonderfiegraph.ViewIds;
import com.galnovio.wonderfiegraph.R;
import com.galnovio.wonderfie.gwbrand.GwAppLauncher;

import java.util.List;

/**
 * 照相界面
 *
 */
public class CameraActivity extends BaseActivity implements
		View.OnClickListener, ItemSelectedCallback {
	CameraView cameraView;
	LinearLayout optionLayout;
	MyImageView shutterButton;
	RotateImageView backButton, flipButton, dockButton;
	TextView tipText;
	boolean isRotatedDevice;
	private OrientationEventListener orientationListener;
	
	/**
	 * Intended use read from the "UseFor" extra; it falls back to "Edit" when the extras are
	 * absent or the value is null or empty.
	 */
	String useFor = "Edit";
	
	/**
	 * Set from cameraView.hasFrontCamera(); when false the flip button is hidden.
	 */
	private boolean canFlipCamera;
	private MultiTouchView touchView;
	/**
	 * Source of picture paths for onItemSelected; while it is null, selections are ignored.
	 */
	private ImageGridAdapter imagePathList;
	private ImageDisplayer bitmapLoader;

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_graph_camera);
	}

	@Override
	protected final void registerActions(IntentFilter filter) {
		addAction("com.galnovio.wonderfie.action.history.refresh", filter);
	}

	int screenWidth;
	private int screenHeight;
	/**
	 * Height of the camera preview in pixels, fixed at 4:3 of the screen width.
	 */
	int previewHeight;
	/**
	 * Display rotation in degrees handed to the CameraView: 0, or 90 when isRotatedDevice is true.
	 * It is reapplied after every camera switch.
	 */
	int rotation = 0;

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		getWindow().getAttributes().screenBrightness = 1.0f;
		
		bitmapLoader = new ImageDisplayer();
		
		Bundle bundle = getIntent().getExtras();
		if(null != bundle)
			useFor = bundle.getString("UseFor");
		
		if(TextUtils.isEmpty(useFor))
			useFor = "Edit";
		
		isRotatedDevice = DeviceUtils.needsRotation();
		if (isRotatedDevice)
			rotation = 90;

		cameraView = (CameraView) findViewById(ViewIds.cameraView);
		optionLayout = (LinearLayout) findViewById(ViewIds.cameraOptionLayout);
		shutterButton = (MyImageView) findViewById(ViewIds.cameraShutter);
		shutterButton.setOnClickListener(this);
		
		backButton = (RotateImageView) findViewById(ViewIds.cameraBack);
		backButton.setOnClickListener(this);
		
		dockButton = (RotateImageView) findViewById(ViewIds.cameraDock);
		dockButton.setOnClickListener(this);
		
		flipButton = (RotateImageView) findViewById(ViewIds.cameraFlip);
		flipButton.setOnClickListener(this);

		tipText = (TextView) findViewById(ViewIds.cameraCountdownText);
		// Countdown text styling depends on the manufacturer string. Two vendors get their own
		// alpha and size, and one of them also draws the text on a software layer. All others get
		// 0.7 alpha at 200dp.
		if (Build.MANUFACTURER.equalsIgnoreCase("Lenovo")) {
			tipText.setAlpha(0.9f);
			tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 250f);
		} else if (Build.MANUFACTURER.equalsIgnoreCase("Oppo")) {
			tipText.setAlpha(0.7f);
			tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 150f);
			tipText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} else {
			tipText.setAlpha(0.7f);
			tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 200f);
		}
		tipText.getPaint().setFakeBoldText(true);
		
		// The listener receives this activity twice. It is enabled here and then toggled by
		// onPause and onResume.
		orientationListener = new OrientationListener(this, this);
		orientationListener.enable();
		
		// Get the size of window
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = BitmapUtil.getScreenHeight(this);
		// Worked example: a 1080 px wide screen gives (int)(1.3333334 × 1080) = 1440 px of
		// preview.
		previewHeight = (int) (1.3333334f * screenWidth);

		// The bottom bar takes whatever height is left under the preview and a 45dp strip. With a
		// 1920 px screen height, 1440 px of preview and 45dp converted to 135 px, the bar is 345
		// px tall.
		int progressHeight = screenHeight - previewHeight
				- DensityUtil.dip2px(this, 45f);
		View bottomView = findViewById(ViewIds.cameraBottomBar);
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) bottomView
				.getLayoutParams();
		params.height = progressHeight;
		bottomView.setLayoutParams(params);
		
		canFlipCamera = cameraView.hasFrontCamera();
		if (AppSettings.isSystemBeepEnabled()) {
			cameraView.setShutterSound(CameraOptions.shutterSound);
		}
		
		cameraView.setFocusDrawable(R.drawable.graph_camera_focus);
		if (AppSettings.isLateBeautyEnabled()) {
			cameraView.setFaceBeautyDrawable(R.drawable.basic_bg_face_beauty);
		}
		// Preview and picture sizes are supplied before initCamera is called; the display
		// rotation, countdown view and countdown sound are set after it.
		cameraView.setCameraSizes(DeviceUtils.getPreviewSize(this),
				DeviceUtils.getPictureSize(this));
		cameraView.initCamera();
		cameraView.setDisplayRotation(rotation);
		cameraView.setCountdownView(tipText);
		cameraView.setCountdownSound(CameraOptions.countdownSound);
		if (!new ImageTask().isKeepOriginal()) {
			cameraView.skipOriginal();
		}
		
		// Capture results come back through this callback, which holds a reference to the
		// activity.
		cameraView.setCallback(new CameraCallback(this));
		
		if (!canFlipCamera)
			flipButton.setVisibility(View.GONE);
		
		DockManager.getInstance();
		// The brand runnable starts on its own thread only when the named connection service is
		// not running. The same check decides what the dock button does in onClick.
		if(!DensityUtil.isServiceRunning("com.torrodor.device.Connect")) {
			Thread mThread = new Thread(new BrandRunnable(this));
			mThread.start();
		}
	}
	
	/**
	 * Shows the picture at the selected position as the single widget on the touch view. Any
	 * existing widgets are cleared, and the path is decoded to a bitmap and wrapped in a
	 * PinchWidget sized to the touch view's current width and height. The widget is then added,
	 * selected and redrawn.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, int position) {
		if (null == imagePathList)
			return;

		if (touchView.getWidgetCount() > 0)
			touchView.clearWidgets();
		
		String picPath = imagePathList.getPathAt(position);
		Bitmap pictureBitmap = bitmapLoader.decodeBitmap((Object) picPath);
		PinchWidget pictureItem = new PinchWidget(pictureBitmap);
		pictureItem.setCanvasSize(touchView.getWidth(), touchView.getHeight());
		pictureItem.init();
		pictureItem.setPath(picPath);
		
		touchView.addWidget(pictureItem);
		touchView.selectWidget(pictureItem);
		touchView.invalidate();
	}

	@Override
	protected final int getLayoutId() {
		return LayoutIds.activityCamera;
	}

	/**
	 * Handles the four camera buttons by view id. Back, flip and dock run between disabling and
	 * re-enabling the clicked view. The shutter is handled afterwards, so that its own disable is
	 * the one that stays.
	 */
	@Override
	public void onClick(View v) {
		v.setClickable(false);
		int vId = v.getId();
		if (vId == ViewIds.cameraBack) {
			finish();
		} else if (vId == ViewIds.cameraFlip) {
			cameraView.switchCamera();
			// The rotation is applied again after switchCamera so the newly opened camera uses the
			// same display rotation.
			cameraView.setDisplayRotation(rotation);
		} else if(vId == ViewIds.cameraDock) {
			trackEvent(R.string.ga_graph_camera_dock);
			DockManager.getInstance();
			if(DensityUtil.isServiceRunning("com.torrodor.device.Connect")) {
				DockManager dockManager = DockManager.getInstance();
				List<String> modelKeys = dockManager.getModelKeys();
				// Exactly one model key launches that model directly; zero or several keys open
				// the dock selector instead.
				if(modelKeys.size() == 1 ) {
					DockManager.getInstance();
					DockManager.launchModel(CameraActivity.this, DockManager.getInstance().getModel(modelKeys.get(0)));
				} else {
					DockManager.getInstance();
					DockManager.openDockSelector(CameraActivity.this);
				}
				
			} else {
				// Without the connection service, the dock button falls back to the brand app
				// launcher.
				GwAppLauncher.getInstance().launch(this);
			}
		}
		v.setClickable(true);

		if (vId == ViewIds.cameraShutter) {
			//Update GA
			String type = cameraView.isFrontCamera()?"frontCamera":"backCamera";
			trackEvent(R.string.ga_graph_camera_ok, type);
			
			WFApp.getInstance().showProgress(this, "", true);
			// The shutter button stays unclickable when onClick returns, so further taps cannot
			// start a second capture after takePicture has been called.
			shutterButton.setClickable(false);
			cameraView.takePicture();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (cameraView != null) {
			cameraView.pause();
		}
		if (null != orientationListener) {
			orientationListener.disable();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cameraView != null) {
			cameraView.resume();
		}
		if (null != orientationListener) {
			orientationListener.enable();
		}

	}
}
