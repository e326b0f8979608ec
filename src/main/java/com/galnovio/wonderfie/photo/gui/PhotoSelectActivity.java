package com.galnovio.wonderfie.photo.gui;

import android.os.Bundle;

import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.gui.BaseActivity;

/**
 * PhotoListFragment in pick mode (photos only). The tapped photo's path goes, as "filepath" with
 * the incoming extras, to the activity named in "TargetActivity", or back to the caller as the
 * result when none is named (PhotoSelectResultListener).
 */
public class PhotoSelectActivity extends BaseActivity {

	private PhotoListFragment photoFragment;
	String targetActivity;

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_photo_select);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.photo_select;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			targetActivity = extras.getString("TargetActivity");
		}
		if (savedInstanceState == null) {
			photoFragment = new PhotoListFragment();
			// Pick mode must be set before the fragment's onCreate reads it.
			photoFragment.enablePickMode();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.photo_select_fragment, photoFragment, "photoselect").commit();
		} else {
			photoFragment = (PhotoListFragment) getSupportFragmentManager().findFragmentByTag("photoselect");
		}
		photoFragment.setHasVideo(false);
		photoFragment.setPickListener(new PhotoSelectResultListener(this));
		// The loading view shows while the fragment's selection bar is up.
		photoFragment.setCallbacks(new PhotoSelectShowLoadingListener(this), new PhotoSelectHideLoadingListener(this));
	}

	@Override
	public void onBackPressed() {
		if (photoFragment != null && photoFragment.isAlbumPanelShowing()) {
			photoFragment.closeAlbumPanel();
		} else {
			super.onBackPressed();
		}
	}
}
