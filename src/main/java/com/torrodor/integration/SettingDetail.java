/*
 * Full-screen activity that lists the options for one camera setting, chosen by the intent's
 * "Type" extra: 0 photo quality, 1 video quality, 2 face countdown, 3 remote countdown, 6
 * exposure, 7 face-tracking method. Each branch builds OptionItems, reads the current value from
 * PrefsStore (or from CameraView for type 7), and passes both to setupOptionList with a listener
 * for that type. Only the two quality lists pass the stored value through resolveSelection. Any
 * other Type, including the default -1, sets no title and no list.
 */
package com.torrodor.integration;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodor.adapter.CheckListAdapter;
import com.torrodor.camera.CameraParams;
import com.torrodor.camera.CameraView;
import com.torrodor.camerasettings.OptionItem;
import com.torrodor.app.AppConfig;
import com.torrodor.lib.PrefsStore;
import com.galnovio.gw.R;

import java.util.ArrayList;
import java.util.List;

public class SettingDetail extends Activity {
	/**
	 * Read from the intent's parcelable extra in onCreate. Types 0 and 1 call methods on it, so
	 * those types need the extra to be present.
	 */
	CameraParams cameraParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.setting_detail);

		int type = this.getIntent().getIntExtra("Type", -1);
		findViewById(R.id.photoQualityBackButton).setOnClickListener(new FinishClickListener2(this));

		cameraParams = getIntent().getParcelableExtra(CameraParams.class.getCanonicalName());
		TextView title = (TextView) this.findViewById(R.id.photoQualityTitle);

		if (type == 0)// Photo quality
		{
			title.setText(this.getString(R.string.Photo_Quality));

			ListView listView;
			listView = (ListView) this.findViewById(R.id.settingOptionList);

			int selected;

			// When cameraParams.isEnabled() is true, the front-camera preference is read;
			// otherwise the general one is.
			if (cameraParams.isEnabled()) {
				selected = PrefsStore.getPictureQualityFront(this);
			} else {
				selected = PrefsStore.getPictureQuality(this);
			}

			List<OptionItem> items = new ArrayList<OptionItem>();

			List<com.android.camera.util.CameraSize> sizes = cameraParams.getFixedSizes();
			int size = sizes.size();
			// The index maps to the item value 0→0, 1→1, 2→2, and every index from 3 up maps back
			// to 0. Four sizes therefore give values 0, 1, 2, 0.
			for (int i = 0; i < size; i++) {
				int model;
				if (i == 1) {
					model = 1;
				} else if (i == 2) {
					model = 2;
				} else {
					model = 0;
				}

				// With resolutions shown, labels read "W×H"; otherwise the label is High, Medium
				// or Low, chosen by the value.
				if (AppConfig.getInstance().isResolutionShown()) {
					items.add(new OptionItem(model, formatResolution(sizes.get(i))));
				} else {
					if (model == 0) {
						items.add(new OptionItem(model, getString(R.string.High)));
					} else if (model == 1) {
						items.add(new OptionItem(model, getString(R.string.Medium)));
					} else {
						items.add(new OptionItem(model, getString(R.string.Low)));
					}
				}
			}

			selected = resolveSelection(items, selected);

			OptionSelectListener l = new ColorOptionListener(this);
			setupOptionList(items, listView, selected, l);
		} else if (type == 1) // Video quality
		{
			title.setText(this.getString(R.string.Video_Quality));
			this.populateVideoQuality();

		} else if (type == 2)// Countdown Speed
		{
			title.setText(this.getString(R.string.Camera_Countdown_Speed));
			ListView listView;
			listView = (ListView) this.findViewById(R.id.settingOptionList);
			// The stored countdown is used as the selection directly, without resolveSelection. A
			// value other than 2, 3 or 5 is passed on unchanged.
			int selected = PrefsStore.getCountDownSecFace(this);

			List<OptionItem> items = new ArrayList<OptionItem>();

			items.add(new OptionItem(2, getString(R.string.Fast)));
			items.add(new OptionItem(3, getString(R.string.Normal)));
			items.add(new OptionItem(5, getString(R.string.Slow)));

			OptionSelectListener l = new WhiteBalanceOptionListener(this);
			setupOptionList(items, listView, selected, l);
		} else if (type == 3)// Remote countdown speed
		{
			title.setText(this.getString(R.string.Camera_Countdown_Speed_Remote));
			ListView listView;
			listView = (ListView) this.findViewById(R.id.settingOptionList);
			int selected = PrefsStore.getCountDownSecRemote(this);

			List<OptionItem> items = new ArrayList<OptionItem>();

			items.add(new OptionItem(0, getString(R.string.Immediately)));
			items.add(new OptionItem(1, "1 " + getString(R.string.Second)));
			items.add(new OptionItem(2, "2 " + getString(R.string.Second)));
			items.add(new OptionItem(3, "3 " + getString(R.string.Second)));
			items.add(new OptionItem(4, "4 " + getString(R.string.Second)));
			items.add(new OptionItem(5, "5 " + getString(R.string.Second)));

			OptionSelectListener l = new IsoOptionListener(this);
			setupOptionList(items, listView, selected, l);
		} else if (type == 6)// Exposure
		{
			title.setText(this.getString(R.string.ExposureValue));
			ListView listView;
			listView = (ListView) this.findViewById(R.id.settingOptionList);
			int selected = PrefsStore.getExposureValue(this);

			List<OptionItem> items = new ArrayList<OptionItem>();

			// Each item value is the EV step itself, from -2 to +2.
			items.add(new OptionItem(-2, "EV -2"));
			items.add(new OptionItem(-1, "EV -1"));
			items.add(new OptionItem(0, "EV 0"));
			items.add(new OptionItem(1, "EV +1"));
			items.add(new OptionItem(2, "EV +2"));

			OptionSelectListener l = new FocusOptionListener(this);
			setupOptionList(items, listView, selected, l);
		} else if (type == 7) {
			title.setText(R.string.gw_face_mode);
			ListView listView;
			listView = (ListView) this.findViewById(R.id.settingOptionList);

			List<OptionItem> items = new ArrayList<OptionItem>();
			items.add(new OptionItem(0, getString(R.string.gw_face_mode_hardware)));
			items.add(new OptionItem(1, getString(R.string.gw_face_mode_software)));

			// The selection comes from CameraView.isSwFaceTracking rather than a stored
			// preference: 1 for software, 0 for hardware.
			int selected = 0;
			if (CameraView.isSwFaceTracking(this)) {
				selected = 1;
			}
			OptionSelectListener l = new FaceCameraOptionListener(this);
			setupOptionList(items, listView, selected, l);
		}
	}

	private void populateVideoQuality() {
		ListView listView;
		listView = (ListView) this.findViewById(R.id.settingOptionList);
		int selected;

		if (cameraParams.isEnabled()) {
			selected = PrefsStore.getVideoQualityFront(this);
		} else {
			selected = PrefsStore.getVideoQuality(this);
		}

		List<OptionItem> items = new ArrayList<OptionItem>();

		if (AppConfig.getInstance().isResolutionShown()) {
			List<com.android.camera.util.CameraSize> defaults = cameraParams.getSizes(false, false);
			// The first argument is true unless the app offers the video face-tracking choice and
			// the user has not picked it.
			List<com.android.camera.util.CameraSize> sizes = cameraParams.getSizes(
					!AppConfig.getInstance().isVideoFaceTrackingChoice() || PrefsStore.getChoiceVideoFaceTracking(this),
					CameraView.isSwFaceTracking(this));
			int size = sizes.size();
			// Unlike the photo list, indexes from 2 up all map to value 2.
			for (int i = 0; i < size; i++) {
				int model;
				if (i == 0) {
					model = 0;
				} else if (i == 1) {
					model = 1;
				} else {
					model = 2;
				}

				boolean enabled = true;
				com.android.camera.util.CameraSize videoSize = sizes.get(i);
				// A null size still yields a row, but a disabled one. Its label comes from the
				// default size at the same index, or from the last default. For example, with two
				// defaults, index 2 uses defaults.get(1).
				if (videoSize == null) {
					enabled = false;
					if (i < defaults.size()) {
						videoSize = defaults.get(i);
					} else {
						videoSize = defaults.get(defaults.size() - 1);
					}
				}
				items.add(new OptionItem(model, formatResolution(videoSize), enabled));
			}
		} else {
			// Without resolutions, choosing video face tracking disables High and Medium in
			// software mode, but only High in hardware mode.
			if (AppConfig.getInstance().isVideoFaceTrackingChoice() && PrefsStore.getChoiceVideoFaceTracking(this)) {

				if (CameraView.isSwFaceTracking(this)) {
					items.add(new OptionItem(0, getString(R.string.High), false));
					items.add(new OptionItem(1, getString(R.string.Medium), false));
					items.add(new OptionItem(2, getString(R.string.Low)));
				} else {
					items.add(new OptionItem(0, getString(R.string.High), false));
					items.add(new OptionItem(1, getString(R.string.Medium)));
					items.add(new OptionItem(2, getString(R.string.Low)));
				}
			} else {
				items.add(new OptionItem(0, getString(R.string.High)));
				items.add(new OptionItem(1, getString(R.string.Medium)));
				items.add(new OptionItem(2, getString(R.string.Low)));
			}
		}

		// If contains finds no equal item, the selection becomes the first enabled value. In the
		// software face-tracking list, that is Low (value 2).
		selected = resolveSelection(items, selected);

		OptionSelectListener l = new ExposureOptionListener(this);
		setupOptionList(items, listView, selected, l);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Replaces the inflated setting layout with an empty View as the activity's content once
		// it is destroyed.
		View ve = new View(this);
		this.setContentView(ve);
	}

	/**
	 * Fills the list and marks the selected value. It also sets the list's height to the sum of
	 * its row heights, so the whole list is laid out at once. For example, three 100px rows with a
	 * 2px divider give 300 + 2×2 = 304.
	 */
	private void setupOptionList(List<OptionItem> list, ListView listView, int selected, OptionSelectListener l) {
		CheckListAdapter checkListAdapter = new CheckListAdapter(this, list);
		checkListAdapter.setSelected(selected);
		listView.setAdapter(checkListAdapter);
		listView.setOnItemClickListener(new OptionItemClickListener(this, l, checkListAdapter));
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				// measure(0, 0) passes MeasureSpec UNSPECIFIED for both dimensions, so each row
				// reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

			listView.setLayoutParams(params);
		}
	}

	/**
	 * Builds a label such as 1920×1080, using the multiplication sign as the separator.
	 */
	private static String formatResolution(com.android.camera.util.CameraSize resolution) {
		return resolution.getWidth() + "\u00D7" + resolution.getHeight();
	}

	/**
	 * Membership is tested with List.contains, so OptionItem.equals decides whether the probe
	 * matches. If no item matches, the first enabled item's value is returned; if no item is
	 * enabled, the stored value comes back unchanged.
	 */
	private static int resolveSelection(List<OptionItem> items, int selected) {
		if (!items.contains(new OptionItem(selected, "", true))) {
			for (OptionItem item : items) {
				if (item.isEnabled()) {
					selected = item.getValue();
					break;
				}
			}
		}
		return selected;
	}
}
