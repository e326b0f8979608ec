/*
 * Shows the current camera settings as a list of labels and routes taps to a detail screen.
 * onCreate inflates the layout and takes the CameraParams passed in the launching Intent, which
 * every refresh step then dereferences. onResume re-reads each preference from PrefsStore on every
 * return to the screen, so values changed elsewhere show up, and attaches a click listener per
 * row. refreshVideoQuality and refreshFaceTracking are package-visible so they can be re-run
 * outside onResume. Either the resolution is shown as width×height from the camera size lists, or
 * a High/Medium/Low label is shown, depending on an AppConfig flag.
 */
package com.torrodor.integration;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodor.app.AppConfig;
import com.torrodor.camera.CameraParams;
import com.torrodor.camera.CameraView;
import com.torrodor.devicecheck.ProductPrefs;
import com.torrodor.lib.PrefsStore;
import com.galnovio.gw.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.VersionChecker;
import com.galnovio.wonderfie.util.ConfigManager;

import java.util.List;

public class Setting extends Activity {

  /**
   * Taken from the launching Intent in onCreate; also forwarded to the detail screen by
   * showSettingDetail.
   */
  CameraParams cameraParams;
  /**
   * Holds the shutter sound preference as read in the last onResume; package-visible so other
   * classes in this package can reach it.
   */
  boolean switchOn = false;
  
  // Starts at the index for the quality mode and steps up or down while the entry is null.
  private static com.android.camera.util.CameraSize pickSize(List<com.android.camera.util.CameraSize> sizes, int mode, boolean fixed) {
    // Mode 0, 1 or 2 maps to the same start index and any other mode to 0. Each pass reads an
    // entry and then moves the index, up when fixed is true and down otherwise. The loop stops at
    // the first non-null entry or when the next index leaves the list. For example, mode 2 with
    // fixed false and sizes[2] null reads sizes[1] next. The list must hold more entries than the
    // start index, since List.get throws otherwise. If every visited entry is null, the result is
    // null.
    int numSizes = sizes.size();

    int targetInd;
    switch (mode) {
    case 0: targetInd = 0; break;
    case 1: targetInd = 1; break;
    case 2: targetInd = 2; break;
    default: targetInd = 0;
    }

    com.android.camera.util.CameraSize result = null;
    do {
      result = sizes.get(targetInd);
      if (fixed) {
        ++targetInd;
      } else {
        --targetInd;
      }
    } while (result == null && targetInd >= 0 && targetInd < numSizes);

    return result;
  }

  private static String formatSize(com.android.camera.util.CameraSize size) {
    // Joins the dimensions with a multiplication sign, e.g. 1920×1080.
    return size.getWidth() + "\u00d7" + size.getHeight();
  }

  final void refreshVideoQuality() {
    LinearLayout VideoQuality = (LinearLayout) findViewById(R.id.videoQualityLayout);
    TextView VideoQualityValue = (TextView) findViewById(R.id.videoQualityValue);

    int mode;
    // When isEnabled() is true the front-camera preference is used, otherwise the general one.
    if (cameraParams.isEnabled()) {
      mode = PrefsStore.getVideoQualityFront(this);
    } else {
      mode = PrefsStore.getVideoQuality(this);
    }
    if (AppConfig.getInstance().isResolutionShown()) {
      // The first argument is true when face tracking is not offered as a choice or the user has
      // turned it on; the chosen list is then searched upward from the mode index.
      List<com.android.camera.util.CameraSize> sizes = cameraParams.getSizes(
          !AppConfig.getInstance().isVideoFaceTrackingChoice() || PrefsStore.getChoiceVideoFaceTracking(this),
          CameraView.isSwFaceTracking(this));
      com.android.camera.util.CameraSize size = pickSize(sizes, mode, true);
      VideoQualityValue.setText(formatSize(size));
    } else {
      if (AppConfig.getInstance().isVideoFaceTrackingChoice() && PrefsStore.getChoiceVideoFaceTracking(this)) {
    	  // With face tracking chosen, software tracking always shows Low; hardware tracking shows
    	  // Low for mode 2 and Medium for any other mode.
    	  if(CameraView.isSwFaceTracking(this)){    		  
    		  VideoQualityValue.setText(getString(R.string.Low));
    	  }else{    		  
    		  if (mode == 2) {
    			  VideoQualityValue.setText(getString(R.string.Low));
    		  } else {
    			  VideoQualityValue.setText(getString(R.string.Medium));
    		  }
    	  }
      } else {
        // A mode outside 0 to 2 leaves the text as it already was.
        if (mode == 0) {
          VideoQualityValue.setText(getString(R.string.High));
        } else if (mode == 1) {
          VideoQualityValue.setText(getString(R.string.Medium));
        } else if (mode == 2) {
          VideoQualityValue.setText(getString(R.string.Low));
        }
      }
    }
    VideoQuality.setOnClickListener(new ModeSelectClickOne(this));
  }

  static void showSettingDetail(Setting parent, int type) {
    Intent it = new Intent(parent, SettingDetail.class);
    // REORDER_TO_FRONT brings an existing SettingDetail instance forward instead of stacking a new
    // one.
    it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    it.putExtra("Type", type);
    // Uses the same canonical-name key that onCreate reads, so the detail screen can read the
    // parameters the same way.
    it.putExtra(CameraParams.class.getCanonicalName(), parent.cameraParams);
    parent.startActivity(it);
    // Zero resources turn off the open transition animation.
    parent.overridePendingTransition(0, 0);
  }

  final void refreshFaceTracking() {
    View faceTrackingContainer = findViewById(R.id.faceTrackingContainer);

    if (AppConfig.getInstance().isVideoFaceTrackingChoice()) {
      faceTrackingContainer.setVisibility(View.VISIBLE);

      ((TextView)(faceTrackingContainer.findViewById(R.id.faceTrackingLabel))).setText(getString(R.string.gw_video_face_tracking)+"("+pickSize(cameraParams.getSizes(PrefsStore.getChoiceVideoFaceTracking(this),CameraView.isSwFaceTracking(this)), 0, true).getHeight()+"P"+")");

      ImageView swImage = (ImageView)faceTrackingContainer.findViewById(R.id.faceTrackingSwitch);
      setSwitchImage(PrefsStore.getChoiceVideoFaceTracking(this), swImage);
      swImage.setOnClickListener(new ToggleClickListener(Setting.this, swImage));
    } else {
      faceTrackingContainer.setVisibility(View.GONE);
    }
  }

  static void setSwitchImage(boolean isOn, ImageView target) {
      if (isOn)
    	  target.setImageResource(R.drawable.allproj_switch_on);
      else
    	  target.setImageResource(R.drawable.allproj_switch_off);
  }

  static void startBackgroundTask(Setting setting) {
    WFApp.getInstance().showProgress(setting, "", false);
    // The progress indicator is shown before the work starts on its own thread, so the UI thread
    // is not blocked.
    new Thread(new ConnectCheckRunnable(setting)).start();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView; Android throws if the order is
    // reversed.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.setting);

    findViewById(R.id.backButton).setOnClickListener(new FinishClickListener(this));

    Intent it = getIntent();
    // A missing extra leaves this null, and onResume dereferences it.
    cameraParams = it.getParcelableExtra(CameraParams.class.getCanonicalName());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Swaps in an empty view so the inflated settings layout is no longer attached to the window.
    setContentView(new View(this));
  }

  @Override
  protected void onResume() {
    super.onResume();

    // PhotoQuality
    LinearLayout PhotoQuality = (LinearLayout) findViewById(R.id.photoQualityLayout);
    TextView PhotoQualityValue = (TextView) findViewById(R.id.photoQualityValue);

    int mode;
    if (cameraParams.isEnabled()) {
      mode = PrefsStore.getPictureQualityFront(this);
    } else {
      mode = PrefsStore.getPictureQuality(this);
    }
    if (AppConfig.getInstance().isResolutionShown()) {
      // Photo sizes come from the fixed list and are searched downward from the mode index, unlike
      // video, which searches upward.
      List<com.android.camera.util.CameraSize> sizes = cameraParams.getFixedSizes();
      com.android.camera.util.CameraSize size = pickSize(sizes, mode, false);
      PhotoQualityValue.setText(formatSize(size));
    } else {
      if (mode == 0) {
        PhotoQualityValue.setText(getString(R.string.High));
      } else if (mode == 1) {
        PhotoQualityValue.setText(getString(R.string.Medium));
      } else if (mode == 2) {
        PhotoQualityValue.setText(getString(R.string.Low));
      }
    }
    PhotoQuality.setOnClickListener(new ModeSelectClickZero(this));

    // VideoQuality
    refreshVideoQuality();

    // Countdown
    LinearLayout countDownTime = (LinearLayout) findViewById(R.id.countDownLayout);
    TextView countDownTimeValue = (TextView) findViewById(R.id.countDownValue);

    // Only 2, 3 and 5 seconds have labels; any other value leaves the text unchanged.
    mode = PrefsStore.getCountDownSecFace(this);
    if (mode == 2) {
      countDownTimeValue.setText(getString(R.string.Fast));
    } else if (mode == 3) {
      countDownTimeValue.setText(getString(R.string.Normal));
    } else if (mode == 5) {
      countDownTimeValue.setText(getString(R.string.Slow));
    }
    countDownTime.setOnClickListener(new ModeSelectClickTwo(this));

    // Remote
    LinearLayout remote = (LinearLayout) findViewById(R.id.remoteLayout);
    TextView remoteValue = (TextView) findViewById(R.id.remoteValue);
    // Values 0 to 5 map to Immediately or that many seconds; others leave the text unchanged.
    mode = PrefsStore.getCountDownSecRemote(this);
    if (mode == 0) {
      remoteValue.setText(getString(R.string.Immediately));
    } else if (mode == 1) {
      remoteValue.setText("1 " + getString(R.string.Second));
    } else if (mode == 2) {
      remoteValue.setText("2 " + getString(R.string.Second));
    } else if (mode == 3) {
      remoteValue.setText("3 " + getString(R.string.Second));
    } else if (mode == 4) {
      remoteValue.setText("4 " + getString(R.string.Second));
    } else if (mode == 5) {
      remoteValue.setText("5 " + getString(R.string.Second));
    }
    remote.setOnClickListener(new ModeSelectClickThree(this));

    // Exposure
    LinearLayout exposure = (LinearLayout) findViewById(R.id.exposureLayout);
    TextView exposureValue = (TextView) findViewById(R.id.exposureValue);
    // Exposure steps from -2 to +2; values outside that range leave the text unchanged.
    mode = PrefsStore.getExposureValue(this);
    if (mode == -2) {
      exposureValue.setText("EV -2");
    } else if (mode == -1) {
      exposureValue.setText("EV -1");
    } else if (mode == 0) {
      exposureValue.setText("EV 0");
    } else if (mode == 1) {
      exposureValue.setText("EV +1");
    } else if (mode == 2) {
      exposureValue.setText("EV +2");
    }
    exposure.setOnClickListener(new ModeSelectClickSix(this));

    // VideoFaceTracking
    refreshFaceTracking();

    // Face Mode
    LinearLayout facemode = (LinearLayout) findViewById(R.id.faceModeLayout);
    TextView fmode = (TextView) findViewById(R.id.faceModeValue);
    if(CameraView.isSwFaceTracking(this))
    	fmode.setText(R.string.gw_face_mode_software);
    else
    	fmode.setText(R.string.gw_face_mode_hardware);
    facemode.setOnClickListener(new ModeSelectClickSeven(this));
    
    // ShuterSound
    ImageView swImage = (ImageView) findViewById(R.id.shutterSoundSwitch);
    // Re-read on each resume so the switch image matches the stored preference.
    switchOn = PrefsStore.getShutterSound(this);
    setSwitchImage(switchOn, swImage);
    swImage.setOnClickListener(new ImageToggleClickListener(Setting.this));

    // Guide
  View guideLayout = findViewById(R.id.guideLayout);
      if (guideLayout != null) {
        AppConfig.getInstance();
        // The guide row is shown only when the config value is exactly the string "true".
        if("true".equals(ConfigManager.getInstance().getString("Gw", "isSettingNavigation"))) {
          guideLayout.setVisibility(View.VISIBLE);
          String product = ProductPrefs.getChoiceProduct(Setting.this);
          guideLayout.setOnClickListener(new GuideOpener(Setting.this, product));
        } else {
          guideLayout.setVisibility(View.GONE);
        }
      }
   
   // check version
      LinearLayout versionLayout =(LinearLayout) findViewById(R.id.checkVersionLayout);
      if (versionLayout != null) {
    	  // The version check row stays visible only when both the app config flag and the version
    	  // checker allow it; otherwise it is hidden.
    	  if (AppConfig.getInstance().isSettingCheckVersion()) {
    	      if (VersionChecker.getInstance().isVersionCheckEnabled()) {
    	        versionLayout.setOnClickListener(new SettingClickListener(Setting.this));
    	      } else {
    	        versionLayout.setVisibility(View.GONE);
    	      }
    	  } else {
    	      versionLayout.setVisibility(View.GONE);
    	  }
      }
      
      //version
      TextView textView = (TextView)findViewById(R.id.versionText);
      
      try {
          // If the package lookup fails, the text is left unchanged and the stack trace is
          // printed.
          textView.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
      } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
      }
  }
}
