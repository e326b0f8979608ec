/*
 * Start screen that begins background setup and then opens the default book. initViews resets the
 * graph_late_beauty preference and starts InitTask and CacheCleanTask on their own threads. It
 * then shows the home_loading_bg drawable and posts a RedirectTask after 800 ms, or, when that
 * lookup gives no positive id, opens the default book and finishes at once.
 */
package com.galnovio.gwhome;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiedock.model.DockManager;

import java.util.List;

public class MainActivity extends BaseActivity {
	
	@Override
	protected final int getLayoutId() {
		return HomeLayoutIds.layoutId;
	}

	@Override
	protected final String getScreenName() {
		return null;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		SharedPreferences prefef = AppSettings.getPreferences();
		SharedPreferences.Editor editor = prefef.edit();
		editor.putBoolean("graph_late_beauty", false);
		editor.commit();
		new Thread(new InitTask(this)).start();
		new Thread(new CacheCleanTask(this)).start();
		WFApp app = WFApp.getInstance();
		int img = app.getResourceId("drawable", "home_loading_bg");
		if (img > 0) {
			ImageView loadingImg = (ImageView)this.findViewById(HomeViewIds.loadingImageViewId);
			loadingImg.setImageResource(img);
			new Handler().postDelayed(new RedirectTask(this), 800);
		} else {
			openDefaultBook();
			this.finish();
		}
	}
	
	
	final void openDefaultBook() {
		List<String> keys = DockManager.getInstance().getModelKeys();
		Log.i("leon", "size:" + keys.size());
		// Exactly one dock model is launched directly; none or several open the selector instead.
		if (keys.size() == 1) {
			DockManager.launchModel(this, DockManager.getInstance().getModel(keys.get(0)));
		} else {
			DockManager.openDockSelector(this);
		}	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContentView(new View(this));
	}
	
}
