/*
 * Settings screen that shows the face tracking mode, a video face tracking switch, an optional
 * version check entry and the app version. onCreate builds a fullscreen, title-less,
 * sensor-oriented window with a back button. onResume rereads the stored values each time the
 * screen returns, so changes made elsewhere are picked up. Clicks are handled by separate listener
 * classes that receive this activity.
 */
package com.torrodor.stick;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodor.camera.CameraView;
import com.torrodor.app.AppConfig;
import com.galnovio.gw.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.VersionChecker;

public class Setting extends Activity {
    /**
     * The switch state last loaded from PrefsStore in onResume; it is package-private, so
     * listeners in this package can reach it.
     */
    boolean faceModeEnabled = false;
	
	/**
	 * Shows the app's progress indicator, then runs CheckLoginRunnable on a new thread so the UI
	 * thread is not blocked.
	 */
	static void startVersionCheck(Setting setting)
	  {
	    WFApp.getInstance().showProgress(setting, "", false);
	    new Thread(new CheckLoginRunnable(setting)).start();
	  }
	
	/**
	 * Chooses the on or off switch drawable for the given state.
	 */
	static void setSwitchImage(boolean on, ImageView imageView)
	  {
	    if (on)
	    {
	      imageView.setImageResource(R.drawable.allproj_switch_on);
	      return;
	    }
	    imageView.setImageResource(R.drawable.allproj_switch_off);
	  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    // requestWindowFeature must be called before setContentView, or Android throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.setting);
	    findViewById(R.id.backButton).setOnClickListener(new FinishClickListener(this));
	  }
	  
	  @Override
	  protected void onDestroy()
	  {
	    super.onDestroy();
	    // Swaps in an empty view after destruction, detaching the inflated layout from the window.
	    setContentView(new View(this));
	  }
	  
	  @Override
	  protected void onResume()
	  {
	    super.onResume();
	    LinearLayout detailLayout = (LinearLayout)findViewById(R.id.faceModeLayout);
	    TextView faceStatusLabel = (TextView)findViewById(R.id.faceModeValue);
	    if (CameraView.isStickFaceTracking(this)) {
	      faceStatusLabel.setText(R.string.gw_face_mode_software);
	    } else {
	      faceStatusLabel.setText(R.string.gw_face_mode_hardware);
	    }
	    detailLayout.setOnClickListener(new OpenDetailClickListener(this));
	    
	    ImageView faceSwitchButton = (ImageView)findViewById(R.id.faceTrackingSwitch);
	    faceModeEnabled = com.torrodor.lib.PrefsStore.getChoiceVideoFaceTracking(this);
	    setSwitchImage(faceModeEnabled, faceSwitchButton);
	    faceSwitchButton.setOnClickListener(new ToggleClickListener(this));
	    
	    LinearLayout updateEntry = (LinearLayout)findViewById(R.id.checkVersionLayout);
	    if (updateEntry != null) {
	    	
	      // The version check entry stays visible and clickable only when custom face tracking is
	      // configured and version checking is enabled; otherwise it is hidden.
	      if ((AppConfig.getInstance()).isFaceTrackingCustom())
	      {
	        if (VersionChecker.getInstance().isVersionCheckEnabled()) {
	          updateEntry.setOnClickListener(new SettingClickListener(this));
	        } else {
	        	updateEntry.setVisibility(View.GONE);
	        }	  
	        		        
	      }
	      else
	      {
	    	  updateEntry.setVisibility(View.GONE);
	      }
	    }
	    TextView versionLabel = (TextView)findViewById(R.id.versionText);
	    PackageManager packageMgr = getPackageManager();
	    try
	    {
	      // If the lookup throws NameNotFoundException, the label keeps the text from the layout.
	      PackageInfo packageInfo = packageMgr.getPackageInfo(getPackageName(), 0);
	      versionLabel.setText(packageInfo.versionName);
	      return;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	      e.printStackTrace();
	    }
	  }
}
