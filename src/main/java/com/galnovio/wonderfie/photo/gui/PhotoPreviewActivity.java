package com.galnovio.wonderfie.photo.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * Shows one photo ("filepath"). "Title" names the screen; "ChooseUse" offers the use button,
 * which returns the photo to the caller as "filepath" with RESULT_OK; "history" (a saved
 * portrait) offers delete, which removes the file and its original ("originalPath"); "ShowHome"
 * (set when the screen is opened outside the album home) offers a button to PhotoActivity.
 */
public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {

	String filePath;
	String originalPath;
	private Bundle extras;

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_photo_preview);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.photo_preview;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		extras = getIntent().getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		filePath = extras.getString("filepath");
		originalPath = extras.getString("originalPath");
		String title = extras.getString("Title");
		((TextView) findViewById(R.id.preview_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.wf_myphoto_preview) : title);
		findViewById(R.id.preview_back).setOnClickListener(this);
		View useButton = findViewById(R.id.preview_use);
		useButton.setVisibility(extras.getBoolean("ChooseUse") ? View.VISIBLE : View.GONE);
		useButton.setOnClickListener(this);
		View deleteButton = findViewById(R.id.preview_delete);
		deleteButton.setVisibility(extras.getBoolean("history") ? View.VISIBLE : View.GONE);
		deleteButton.setOnClickListener(this);
		View homeButton = findViewById(R.id.preview_home);
		homeButton.setVisibility(extras.getBoolean("ShowHome") ? View.VISIBLE : View.GONE);
		homeButton.setOnClickListener(this);
		// Decoded at most at screen size; a missing or unreadable file leaves the view empty.
		if (!TextUtils.isEmpty(filePath)) {
			((ImageView) findViewById(R.id.preview_image)).setImageBitmap(new ImageDisplayer().decodeBitmapWithOptions(filePath,
					new ImageSize(DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this))));
		}
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.preview_back) {
			onBackPressed();
		} else if (id == R.id.preview_use) {
			trackEvent(R.string.ga_photo_use);
			// The incoming extras travel back with the path, like the picker's result.
			Intent intent = new Intent();
			intent.putExtras(extras);
			intent.putExtra("filepath", filePath);
			setResult(RESULT_OK, intent);
			finish();
		} else if (id == R.id.preview_delete) {
			ActionDialog dialog = new ActionDialog(this);
			dialog.setMessage(R.string.wf_myphoto_preview_delete_msg);
			dialog.setPrimaryButton(android.R.string.cancel, null);
			dialog.setSecondaryButton(android.R.string.ok, new PhotoPreviewDeleteListener(this));
			dialog.show();
		} else if (id == R.id.preview_home) {
			startActivity(PhotoActivity.class);
			finish();
		}
	}
}
