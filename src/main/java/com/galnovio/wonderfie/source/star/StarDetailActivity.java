/*
 * Shows one star's detail from a JSON string passed in the "stardetail" extra. It displays the
 * large image with loading and failure callbacks, links to the original image in a browser, and
 * offers a save menu that downloads the PNG into the photo directory. The download calls back into
 * PortraitSaveListener or PortraitSaveFailedListener.
 */
package com.galnovio.wonderfie.source.star;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.BrowserUtil;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiesource.Ids;
import com.galnovio.wonderfiesource.Layouts;
import com.galnovio.wonderfiesource.Menus;
import com.galnovio.wonderfiesource.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星详情页
 */
public class StarDetailActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * This stays null until initViews reaches it, and it is null when the JSON fails to parse
	 * before that point.
	 */
	private ImageDisplayer imageLoader;
	
	private String originImageUrl;
	/**
	 * This field is package-private so PortraitSaveListener can read it for tracking.
	 */
	String pngUrl;
	
	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_star_detail);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		// StarJs.gotoDetail puts this string into the extras.
		String starDetail = getIntent().getExtras().getString("stardetail");
		try {
			Logger.debug(getClass(), starDetail);
			JSONObject json = new JSONObject(starDetail);
			String starName = DensityUtil.optString(json, "star_name", "");
			getTitleView().setText(starName);
			// Missing keys give an empty string through the default passed to optString.
			originImageUrl = DensityUtil.optString(json, "img-origin", "");
			findViewById(Ids.originButton).setOnClickListener(this);
			
			ImageView imgImg = (ImageView)findViewById(Ids.starImage);
			String imgUrl = DensityUtil.optString(json, "img-l", "");
			String saveDir = StoragePaths.imageCacheDir();
			imageLoader = new ImageDisplayer(saveDir);
			// One of these two callbacks hides the progress view, depending on whether the image
			// loads.
			imageLoader.displayWithCallbacks(imgUrl, imgImg, 
					new DetailHideLoadingListener(this), new DetailLoadFailedListener(this));
			pngUrl = DensityUtil.optString(json, "png", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final int getLayoutId() {
		return Layouts.starDetail;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == Ids.originButton) {
			trackEvent(R.string.ga_star_view_orig, originImageUrl);
			BrowserUtil.openUrl(this, originImageUrl);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(Menus.starDetail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(imageLoader != null) {
			// The loader's cache is cleared when the screen is destroyed.
			imageLoader.clearCache();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == Ids.menuSave) {
			// PortraitSaveListener or PortraitSaveFailedListener dismisses this progress dialog.
			WFApp.getInstance().showProgress(this, "", true);
			// The file name comes from a hash of the PNG URL's bytes, so saving the same URL again
			// gives the same path.
			String destFile = StoragePaths.photoDir() + DensityUtil.hashBytes(pngUrl.getBytes()) + ".png";
			if(imageLoader != null) {
				imageLoader.downloadImageTo(pngUrl, destFile, 
						new PortraitSaveListener(this, destFile),
						new PortraitSaveFailedListener(this));
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
