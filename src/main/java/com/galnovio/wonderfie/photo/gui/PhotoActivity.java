package com.galnovio.wonderfie.photo.gui;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.gui.BaseActivity;

/**
 * The album home: PhotoListFragment with photos and videos. Tapping a photo opens it in
 * PhotoPreviewActivity; the edit screens come back here after saving (they finish the screens
 * above this one).
 */
public class PhotoActivity extends BaseActivity implements OnImageReadyListener {

	private PhotoListFragment photoFragment;

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_photo_list);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.photo_activity;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			photoFragment = new PhotoListFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.photo_fragment, photoFragment, "photo").commit();
		} else {
			photoFragment = (PhotoListFragment) getSupportFragmentManager().findFragmentByTag("photo");
		}
		photoFragment.setHasVideo(true);
		photoFragment.setPickListener(this);
	}

	@Override
	public final void onImageReady(Bitmap bitmap, String path) {
		Bundle extras = new Bundle();
		extras.putString("filepath", path);
		ActivityState state = new ActivityState();
		state.setExtras(extras);
		openActivity(state, PhotoPreviewActivity.class);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open date panel first.
		if (photoFragment != null && photoFragment.isAlbumPanelShowing()) {
			photoFragment.closeAlbumPanel();
		} else {
			super.onBackPressed();
		}
	}
}
