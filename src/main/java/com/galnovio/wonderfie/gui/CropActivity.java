/*
 * Lets the user crop, rotate or flip one picture. The picture comes either from a file path in the
 * launch extras, decoded by a background CropBitmapLoadTask while a progress indicator shows, or
 * from BitmapHolder. Two bitmaps are shared by the handlers: originalBitmap is kept for resets,
 * and workingBitmap is a mutable copy shown by whichever tab is current. switchTab moves between
 * the crop tab, backed by a CropImageView with selectable aspect ratios, and the rotate tab,
 * backed by a RotateImageView, toggling their tool rows and the collapsible sub-tool panel. The
 * Done menu item shows progress and hands saving to CropSaveTask on a background thread.
 */
package com.galnovio.wonderfie.gui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.RotateImageView;
import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.graphlibray.view.MyImageView;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.tip.TipDialog;
import com.galnovio.wonderfiegraph.GraphColors;
import com.galnovio.wonderfiegraph.MenuIds;
import com.galnovio.wonderfiegraph.ViewIds;
import com.galnovio.wonderfiegraph.R;

import java.io.File;

/**
 * 剪裁页面
 * 
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Path from the "filepath" extra; when it is null or empty, the picture comes from
	 * BitmapHolder instead.
	 */
	String filePath;
	/**
	 * originalBitmap stays unchanged for reset. workingBitmap is a mutable ARGB_8888 copy that the
	 * tabs display; it is recycled on reset and replaced when leaving the rotate tab.
	 */
	Bitmap workingBitmap, originalBitmap;
	/**
	 * Label of the chosen crop ratio: cut(x:x), cut(1:1), cut(4:3) or cut(3:4), set by
	 * updateRatioSelection.
	 */
	String cropMode = "cut(x:x)";
	/**
	 * Set true by any rotate or flip tap and set false again by reset.
	 */
	boolean isEdited = false;

	LinearLayout cropTab, rotateTab;
	private MyImageView rotateLeftButton, rotateRightButton,
			flipHorizontalButton, flipVerticalButton;

	CropImageView cropView;
	RotateImageView rotatableImage;
	private TextView resetText;
	private ImageView toggleArrow;
	private LinearLayout subToolPanel, cropTools, rotateTools;
	private LinearLayout ratioFreeButton, ratio11Button, ratio43Button,
			ratio34Button;

	/**
	 * Tab whose views are shown; null only before the first switchTab call in initViews.
	 */
	View currentTab;
	
	/**
	 * Applies the tapped ratio button. Each of the four buttons is checked on its own, so exactly
	 * one ends up active when sender is one of them. The free button turns the fixed aspect ratio
	 * off; any other sender turns it on and sets the ratio. For example, tapping 4:3 turns the
	 * fixed ratio on, marks free, 1:1 and 3:4 inactive, and sets the ratio to 4 by 3 with cropMode
	 * cut(4:3).
	 */
	private void updateRatioSelection(View sender) {
		if (sender == ratioFreeButton) {
			cropMode = "cut(x:x)";
			cropView.setFixedAspectRatio(false);
			setSubTabActive(ratioFreeButton, true);
		} else {
			cropView.setFixedAspectRatio(true);
			setSubTabActive(ratioFreeButton, false);
		}

		if (sender == ratio11Button) {
			cropMode = "cut(1:1)";
			cropView.setAspectRatio(1, 1);
			setSubTabActive(ratio11Button, true);
		} else
			setSubTabActive(ratio11Button, false);

		if (sender == ratio43Button) {
			cropMode = "cut(4:3)";
			cropView.setAspectRatio(4, 3);
			setSubTabActive(ratio43Button, true);
		} else
			setSubTabActive(ratio43Button, false);

		if (sender == ratio34Button) {
			cropMode = "cut(3:4)";
			cropView.setAspectRatio(3, 4);
			setSubTabActive(ratio34Button, true);
		} else
			setSubTabActive(ratio34Button, false);
	}
	
	/**
	 * Restyles a main tab whose child 0 is its icon and child 1 its label. The icon's tag holds
	 * the base drawable name, and _active is appended when active, so a tag of x looks up
	 * x_active. The drawable is applied only if the looked-up id is positive, so a missing
	 * drawable leaves the icon unchanged. The label colour changes either way.
	 */
	private void setTabActive(View tab, boolean isActive) {
		LinearLayout ltab = (LinearLayout) tab;
		ImageView img = (ImageView) ltab.getChildAt(0);
		TextView label = (TextView) ltab.getChildAt(1);
		String imgName = img.getTag().toString();
		if (isActive) {
			imgName = imgName + "_active";
			label.setTextColor(getResources().getColor(GraphColors.tabTextActive));
		} else {
			label.setTextColor(getResources().getColor(GraphColors.tabTextNormal));
		}

		int resId = WFApp.getInstance().getResourceId("drawable", imgName);
		if (resId > 0) {
			img.setImageResource(resId);
		}
	}

	/**
	 * Same restyling for a ratio button, whose children are shifted by one. Child 0 is a marker
	 * made visible or INVISIBLE, which keeps its space. Child 1 is the icon and child 2 the label.
	 */
	private void setSubTabActive(LinearLayout tab, boolean isActive) {
		ImageView img = (ImageView) tab.getChildAt(1);
		TextView label = (TextView) tab.getChildAt(2);
		String imgName = img.getTag().toString();
		if (isActive) {
			imgName = imgName + "_active";
			tab.getChildAt(0).setVisibility(View.VISIBLE);
			label.setTextColor(getResources().getColor(GraphColors.tabTextActive));
		} else {
			tab.getChildAt(0).setVisibility(View.INVISIBLE);
			label.setTextColor(getResources().getColor(GraphColors.tabTextNormal));
		}

		int resId = WFApp.getInstance().getResourceId("drawable", imgName);
		if (resId > 0) {
			img.setImageResource(resId);
		}
	}

	/**
	 * Hides the current tab's views, then shows those of v. Leaving the crop tab restores the
	 * sub-tool arrow, which the crop tab hides when flag is 2014102401.
	 */
	private void switchTab(View v) {
		if(currentTab != null) {
			setTabActive(currentTab, false);
			if (currentTab == cropTab) {
				cropView.setVisibility(View.GONE);
				cropTools.setVisibility(View.GONE);
				toggleArrow.setVisibility(View.VISIBLE);
			} else if (currentTab == rotateTab) {
				rotatableImage.setVisibility(View.GONE);
				rotateTools.setVisibility(View.GONE);
				// Leaving the rotate tab adopts the value of rotatableImage.e() as workingBitmap.
				// The previous bitmap is recycled only when the two are different objects, so the
				// next tab shows the adopted one.
				if (workingBitmap != rotatableImage.e()) {
					BitmapUtil.recycle(workingBitmap);
					workingBitmap = rotatableImage.e();
				}
			}
		}
		currentTab = v;
	
		setTabActive(currentTab, true);
		if (currentTab == cropTab) {
			cropView.setVisibility(View.VISIBLE);
			cropView.setImageBitmap(workingBitmap);
			// With flag 2014102401 the crop tab shows no ratio tools or sub-tool panel. Otherwise
			// each entry resets the ratio to free and opens the panel if it is closed.
			if (flag == 2014102401) {
				toggleArrow.setVisibility(View.GONE);
				subToolPanel.setVisibility(View.GONE);
			} else {
				cropTools.setVisibility(View.VISIBLE);
				updateRatioSelection(ratioFreeButton);
				if (subToolPanel.getVisibility() == View.GONE)
					toggleSubTools();
			}
		} else if (currentTab == rotateTab) {
			rotatableImage.setVisibility(View.VISIBLE);
			rotatableImage.setImageBitmap(workingBitmap);
			rotateTools.setVisibility(View.VISIBLE);
			if (subToolPanel.getVisibility() == View.GONE)
				toggleSubTools();
		}
	}
	
	/**
	 * Opens the sub-tool panel only when a tab is current, showing a down arrow; closing the panel
	 * shows an up arrow.
	 */
	private void toggleSubTools() {
		if (subToolPanel.getVisibility() == View.GONE) {
			if (currentTab != null) {
				subToolPanel.setVisibility(View.VISIBLE);
				toggleArrow.setImageResource(R.drawable.graph_subtool_arrow_down);
			}
		} else {
			subToolPanel.setVisibility(View.GONE);
			toggleArrow.setImageResource(R.drawable.graph_subtool_arrow_up);
		}
	}

    /**
     * 2014102400 unless the "flag" extra overrides it. Only 2014102401 changes behaviour, in
     * switchTab, in onClick and for the tip shown by initViews.
     */
    int flag = 2014102400;

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_graph_cut);
	}

	@Override
	protected final int getLayoutId() {
		return com.galnovio.wonderfiegraph.LayoutIds.activityCrop;
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.wf_graph_edit_cut);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			filePath = extras.getString("filepath");
			if (extras.containsKey("flag")) {
				flag = extras.getInt("flag");
			}

			// A non-empty path to a missing file shows a toast and leaves the screen before any
			// view is looked up, so no view field is set on that path.
			if (!TextUtils.isEmpty(filePath) && !(new File(filePath)).exists()) {
				Toast.makeText(this, R.string.wf_basic_file_not_exist,
						Toast.LENGTH_LONG).show();
				onBackPressed();
				return;
			}
		}

		cropView = (CropImageView) findViewById(ViewIds.cropImage);
		// The served cropper draws its own corner handles: the clip-point handle drawable and the
		// call after it (a(int), b()) have no counterpart there.

		rotatableImage = (RotateImageView) findViewById(ViewIds.rotateImage);

		resetText = (TextView) findViewById(ViewIds.resetText);
		resetText.setOnClickListener(this);
		resetText.setVisibility(View.GONE);

		toggleArrow = (ImageView) findViewById(ViewIds.subToolArrow);
		toggleArrow.setOnClickListener(this);
		subToolPanel = (LinearLayout) findViewById(ViewIds.subToolPanel);

		cropTools =(LinearLayout) findViewById(ViewIds.cropTools);
		ratioFreeButton = (LinearLayout) findViewById(ViewIds.ratioFree);
		ratioFreeButton.setOnClickListener(this);

		ratio11Button = (LinearLayout) findViewById(ViewIds.ratio1To1);
		ratio11Button.setOnClickListener(this);

		ratio43Button = (LinearLayout) findViewById(ViewIds.ratio4To3);
		ratio43Button.setOnClickListener(this);

		ratio34Button = (LinearLayout) findViewById(ViewIds.ratio3To4);
		ratio34Button.setOnClickListener(this);

		rotateTools = (LinearLayout) findViewById(ViewIds.rotateTools);
		rotateLeftButton = (MyImageView) findViewById(ViewIds.rotateLeft);
		rotateLeftButton.setOnClickListener(this);

		rotateRightButton = (MyImageView) findViewById(ViewIds.rotateRight);
		rotateRightButton.setOnClickListener(this);

		flipHorizontalButton = (MyImageView) findViewById(ViewIds.flipHorizontal);
		flipHorizontalButton.setOnClickListener(this);

		flipVerticalButton = (MyImageView) findViewById(ViewIds.flipVertical);
		flipVerticalButton.setOnClickListener(this);

		cropTab = (LinearLayout) findViewById(ViewIds.cropTab);
		cropTab.setOnClickListener(this);
		rotateTab = (LinearLayout) findViewById(ViewIds.rotateTab);
		rotateTab.setOnClickListener(this);

		//显示教程图片
		if (flag == 2014102401) {
			SharedPreferences prefs = getSharedPreferences("TIPS",
					MODE_PRIVATE);
			// The tip is shown once. The preference defaults to true and is written false with a
			// synchronous commit, and the dialog appears only for that first read.
			boolean showTips = prefs.getBoolean("MattingCropTip", true);
			if (showTips)
				prefs.edit().putBoolean("MattingCropTip", false).commit();
			if (showTips)
				new TipDialog(this).showTip(R.drawable.graph_crop_tip,
						R.drawable.graph_tip_known);
		}

		// Decoding a file runs on a background thread behind a progress indicator. The
		// BitmapHolder case copies synchronously into a mutable ARGB_8888 bitmap, and
		// workingBitmap stays null if the holder has none.
		if (!TextUtils.isEmpty(filePath)) {
			WFApp.getInstance().showProgress(this, "", false);
			new Thread(new CropBitmapLoadTask(this)).start();
		} else {
			// Get bitmap directly from BitmapHolder
			originalBitmap = BitmapHolder.getInstance().getBitmap();
			if (originalBitmap != null) {
				workingBitmap = originalBitmap.copy(
						Bitmap.Config.ARGB_8888, true);
			}
		}
		// The screen opens on the crop tab right away, even while a file is still loading on the
		// background thread.
		switchTab(cropTab);
	}

	/**
	 * Dispatches by view id, disabling the tapped view while handling it and re-enabling it on
	 * both exit paths. Any rotate or flip tap reveals the reset label.
	 */
	@Override
	public void onClick(View v) {
		v.setClickable(false);
		int vId = v.getId();
		if (vId == ViewIds.rotateLeft || vId == ViewIds.rotateRight
				|| vId == ViewIds.flipHorizontal || vId == ViewIds.flipVertical) {
			resetText.setVisibility(View.VISIBLE);
		}

		if (vId == ViewIds.subToolArrow) {
			toggleSubTools();
		} else if (vId == ViewIds.ratioFree || vId == ViewIds.ratio1To1
				|| vId == ViewIds.ratio4To3 || vId == ViewIds.ratio3To4) {
			updateRatioSelection(v);
		} else if (vId == ViewIds.rotateLeft) {
			isEdited = true;
			rotatableImage.a();
		} else if (vId == ViewIds.rotateRight) {
			isEdited = true;
			rotatableImage.b();
		} else if (vId == ViewIds.flipHorizontal) {
			isEdited = true;
			rotatableImage.d();
		} else if (vId == ViewIds.flipVertical) {
			isEdited = true;
			rotatableImage.c();
		} else if (vId == ViewIds.resetText) {
			// Reset recycles the working bitmap. When an original exists, it is replaced by a
			// fresh mutable copy that is pushed into whichever tab is current.
			isEdited = false;
			resetText.setVisibility(View.GONE);
			BitmapUtil.recycle(workingBitmap);
			if (originalBitmap != null) {
				workingBitmap = originalBitmap.copy(
						Bitmap.Config.ARGB_8888, true);
				if (currentTab == cropTab) {
					cropView.setImageBitmap(workingBitmap);
				} else if (currentTab == rotateTab) {
					rotatableImage.setImageBitmap(workingBitmap);
				}
			}
		} else if (vId == ViewIds.cropTab || vId == ViewIds.rotateTab) {
			// Tapping the already current tab only toggles the sub-tool panel, except for the crop
			// tab under flag 2014102401, whose panel stays hidden.
			if (currentTab == v) {
				if (flag != 2014102401
						|| vId == ViewIds.rotateTab)
					toggleSubTools();
				v.setClickable(true);
				return;
			}
			switchTab(v);
		}

        v.setClickable(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.crop, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Done shows a progress indicator and saves on a background CropSaveTask; the superclass
		// call still runs for every item.
		if (item.getItemId() == ViewIds.menuDone) {
			// run in a background thread
	    	WFApp.getInstance().showProgress(this, "", false);
	    	new Thread(new CropSaveTask(this)).start();
		}
		return super.onOptionsItemSelected(item);
	}
}
