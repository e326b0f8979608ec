/*
 * Image picker for a free-combination magazine. A PhotoListFragment supplies picks, and each pick
 * is added as a removable 65 dp thumbnail to a scrolling strip. selectedCount and selectedPaths
 * record the current selection. The optional "defPath" extra preloads one image. Confirming hands
 * the paths and the incoming extras to FreeCombMagMainActivity, then closes an earlier screen.
 */
package com.galnovio.wonderfie.book.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.photo.gui.OnImageReadyListener;
import com.galnovio.wonderfie.photo.gui.PhotoListFragment;
import com.galnovio.wonderfie.source.mag.MagazineTemplateActivity;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class FreeCombMagSelectImageActivity extends BaseActivity {

	private PhotoListFragment photoFragment;
	private TextView countText;
	private Button confirmButton;
	HorizontalScrollView scrollView;
	LinearLayout selectedContainer;
	List<String> selectedPaths;

	/**
	 * Kept in step with selectedPaths and with the thumbnails in selectedContainer;
	 * addSelectedImage raises all three together.
	 */
	int selectedCount = 0;
	/**
	 * Upper limit on picks; the 51st pick only shows a toast.
	 */
	private int maxCount = 50;
	private Handler handler = new Handler();
	private OnImageReadyListener photoListener = new PhotoSelectCallback(this);

	final void addSelectedImage(Bitmap selectedImage, String path) {
		// Equality is enough because selectedCount only ever rises by one here, so it cannot pass
		// maxCount.
		if (selectedCount == maxCount) {
			Toast.makeText(this, getString(R.string.wf_book_make_pick_max, maxCount), Toast.LENGTH_SHORT).show();
		} else {
			selectedCount++;
			updateSelectedText();
			// 添加图片到缩略图栏
			selectedPaths.add(path);
			View holder = LayoutInflater.from(this).inflate(LayoutResIds.bp_ui_selected_thumb, null);
			// The path is stored as the tag, and the path and holder go to
			// RemoveImageClickListener, so a tap can tell which thumbnail to remove.
			holder.setTag(path);
			int imgSize = DensityUtil.dip2px(this, 65.0F);
			selectedContainer.addView(holder, imgSize, imgSize);
			// Posted rather than run at once, so the scroll happens after the new thumbnail has
			// been laid out.
			handler.post(new ScrollToEndRunnable(this));
			((ImageView) holder.findViewById(ViewResIds.thumb_img))
					.setImageBitmap(selectedImage);
			((ImageView) holder.findViewById(ViewResIds.thumb_remove))
					.setVisibility(View.VISIBLE);
			holder.setOnClickListener(new RemoveImageClickListener(this, holder, path));
		}
	}

	// 至少选择两张图片才能进入编辑
	final void confirmSelection() {
		if (selectedCount < 2) {
			Toast.makeText(this, R.string.wf_book_make_atleast, Toast.LENGTH_SHORT).show();
		} else {
			// The incoming extras are reused, so keys such as "actForClose" pass on to the editor
			// along with the chosen paths.
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				extras = new Bundle();
			}
			// The cast holds because initViews always creates selectedPaths as an ArrayList.
			extras.putStringArrayList("selectedPaths", (ArrayList<String>) selectedPaths);
			ActivityState actState = new ActivityState();
			actState.setExtras(extras);
			openActivity(actState, FreeCombMagMainActivity.class);
			// After the editor opens, the screen named in "actForClose" is closed if one was
			// given; otherwise MagazineTemplateActivity is closed.
			if (extras.containsKey("actForClose")) {
				ActivityStack.getInstance();
				ActivityStack.finishByName(extras.getString("actForClose"));
			} else {
				ActivityStack.getInstance();
				ActivityStack.finishByClass(MagazineTemplateActivity.class);
			}
		}
	}

	final void updateSelectedText() {
		countText.setText(getString(R.string.wf_basic_selected, selectedCount));
	}

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_photo_select);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		// The fragment is added only on a fresh start. After recreation it is found again by its
		// tag, so a second copy is not stacked.
		if (savedInstanceState == null) {
			photoFragment = new PhotoListFragment();
			photoFragment.setHasVideo(false);
			getSupportFragmentManager().beginTransaction()
					.replace(ViewResIds.media_fragment, photoFragment, "freecombmagselectimage")
					.commit();
		} else {
			photoFragment = (PhotoListFragment) getSupportFragmentManager()
					.findFragmentByTag("freecombmagselectimage");
		}

		// default path
		String defImagePath = "";
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			defImagePath = extras.getString("defPath");
		}

		final LinearLayout photoLayout = (LinearLayout) findViewById(ViewResIds.photo_layout);

		// Must be created before the default image is added below, because addSelectedImage
		// appends to it.
		selectedPaths = new ArrayList<String>();
		countText = (TextView) findViewById(ViewResIds.selected_count);
		confirmButton = (Button) findViewById(ViewResIds.confirm_selected);

		scrollView = (HorizontalScrollView) findViewById(ViewResIds.selected_scroll);
		selectedContainer = (LinearLayout) findViewById(ViewResIds.selected_images);

		updateSelectedText();

		confirmButton.setOnClickListener(new SelectImageClickListener(this));

		photoFragment.setPickListener(photoListener);

		photoFragment.setCallbacks(new HideLayoutHandler(this, photoLayout),
				new ShowLayoutHandler(this, photoLayout));

		photoFragment.setRefreshListener(new RemovedImagesHandler(this));

		// add default image
		if (!TextUtils.isEmpty(defImagePath)) {
			// The default image is decoded at thumbnail size. If decoding fails, the stack trace
			// is printed and the screen opens with nothing preselected.
			try {
				int imgSize = DensityUtil.dip2px(this, 65.0F);
				Bitmap selectedImage = new ImageDisplayer().decodeBitmapWithOptions(defImagePath,
						new ImageSize(imgSize, imgSize));
				addSelectedImage(selectedImage, defImagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.bp_act_freecombmag_select_image;
	}

	@Override
	protected final String getTitleText() {
		return super.getTitleText();
	}

	@Override
	public void onBackPressed() {
		// An open album panel takes Back first; only after it is closed does Back leave the
		// screen.
		if (photoFragment != null && photoFragment.isAlbumPanelShowing()) {
			photoFragment.closeAlbumPanel();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// References are dropped only when the activity is really finishing, not when it is
		// destroyed for recreation.
		if (isFinishing()) {
			photoFragment = null;
			confirmButton = null;
			scrollView = null;
			selectedContainer = null;
			selectedPaths = null;
			handler = null;
			photoListener = null;
		}
	}

}
