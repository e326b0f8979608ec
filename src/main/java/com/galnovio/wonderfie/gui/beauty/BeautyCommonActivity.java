/*
 * Runs one of four touch-based retouch modes on the BitmapHolder image, chosen by the "type"
 * intent extra and kept in effectType. initViews wires the buttons, slider and compare label to
 * this activity, points the BeautyView at the holder bitmap and a GrabCutHistory under the app's
 * files directory, then sets title, slider range, brush size and view mode for the chosen mode.
 * Slider moves change the brush size, history changes refresh undo and redo on the UI thread
 * through HistoryChangeListener, and confirm writes the displayed bitmap back to BitmapHolder and
 * finishes with RESULT_OK.
 */
package com.galnovio.wonderfie.gui.beauty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.graphlibray.view.GrabCutHistory;
import com.galnovio.graphlibray.view.MyImageView;
import com.galnovio.graphlibray.view.beauty.BeautyView;
import com.galnovio.wonderfie.dialog.GuideDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfiegraph.ColorIds;
import com.galnovio.wonderfiegraph.LayoutIds;
import com.galnovio.wonderfiegraph.ViewIds;
import com.galnovio.wonderfiegraph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyCommonActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener
{
	private MyImageView confirmButton;
	private BeautyView beautyView;
	/**
	 * Undo and redo store for the BeautyView; it is cleared in onDestroy.
	 */
	private GrabCutHistory editHistory;
	private SeekBar intensitySeekBar;
	private TextView resetTextView;
	private MyImageView undoButton;
	private MyImageView redoButton;
	private TextView compareTextView;
	// 2014120802 acne, 2014120801 slimming, 2014120800 enlarger, 2015010900 breast
	private int effectType = 2014120802;
	private TextView titleTextView;
	private MyImageView tipButton;

	@Override
	protected final String getScreenName()
	{
		// Maps each mode to its analytics screen name; any other value gives an empty name.
		if (effectType == 2014120802) {
			return getString(R.string.ga_graph_edit_acne);
		} else if (effectType == 2014120801) {
			return getString(R.string.ga_graph_edit_slimming);
		} else if (effectType == 2014120800) {
			return getString(R.string.ga_graph_edit_enlarger);
		} else if (effectType == 2015010900) {
			return getString(R.string.ga_graph_edit_breast);
		} else {
			return "";
		}
	}

	@Override
	protected final int getLayoutId()
    {
        return LayoutIds.activityBeautyCommon;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState)
	{
        super.initViews(savedInstanceState);

		//set close button
		ImageView close = (ImageView) findViewById(ViewIds.titleClose);
		close.setOnClickListener(this);
		close.setImageResource(R.drawable.basic_ic_title_close);

		undoButton = (MyImageView) findViewById(ViewIds.undo);
		undoButton.setOnClickListener(this);
		// Undo and redo stay disabled until updateUndoRedoButtons finds history to undo or redo.
		undoButton.setClickable(false);

		redoButton = (MyImageView) findViewById(ViewIds.redo);
		redoButton.setOnClickListener(this);
		redoButton.setClickable(false);

		//set confirm button
		confirmButton = (MyImageView) findViewById(ViewIds.confirm);
		confirmButton.setOnClickListener(this);

		// Created before BeautyView receives it through setSession, with the listener attached
		// first so every history change refreshes the buttons.
		editHistory = new GrabCutHistory(getFilesDir() + "/beauty/");
		editHistory.setListener(new HistoryChangeListener(this));

		beautyView = (BeautyView) findViewById(ViewIds.beautyView);
		beautyView.setOriginalBitmap(BitmapHolder.getInstance().getBitmap());
		beautyView.setSession(editHistory);

		//set compare button
		compareTextView = (TextView) findViewById(ViewIds.compareText);
		compareTextView.setOnTouchListener(this);

		titleTextView = (TextView) findViewById(ViewIds.titleText);

		intensitySeekBar = (SeekBar) findViewById(ViewIds.seekBar);
		Drawable progressDrawable = getResources().getDrawable(R.drawable.graph_seekbar_progress_style);
		Drawable thumbDrawable = getResources().getDrawable(R.drawable.graph_seekbar_thumb);
		intensitySeekBar.setProgressDrawable(progressDrawable);
		intensitySeekBar.setThumb(thumbDrawable);
		// The listener is attached before the per-mode setMax and setProgress calls below, so
		// those programmatic changes also pass through onProgressChanged.
		intensitySeekBar.setOnSeekBarChangeListener(this);

		resetTextView = (TextView) findViewById(ViewIds.resetText);
		resetTextView.setOnClickListener(this);

		tipButton = (MyImageView) findViewById(ViewIds.tipButton);
		tipButton.setOnClickListener(this);


		Bundle extras = getIntent().getExtras();
		// Without the extra, effectType keeps its default, the acne mode.
		if (extras != null && extras.containsKey("type")) {
			effectType = extras.getInt("type");
		}

		if (effectType == 2014120802) {
			titleTextView.setText(R.string.wf_graph_common_acne);
			// Acne: progress 0..15 maps to brush sizes 20..35 in onProgressChanged; the start size
			// 25 equals start progress 5 plus 20.
			intensitySeekBar.setMax(15);
			intensitySeekBar.setProgress(5);
			beautyView.setBrushSize(25);
			beautyView.setMode(2014120802);
			// shouldShowTip clears its flag on the first read, so each mode's tip opens by itself
			// only once; the tip button reopens it later.
			if (shouldShowTip("AcneTip")) {
				showTipDialog(R.drawable.graph_acne_tip, R.string.wf_graph_acne_tip);
			}
		} else if (effectType == 2014120801) {
			titleTextView.setText(R.string.wf_graph_common_slimming);
			// Slimming: progress 0..100 gives brush sizes 110..210 once the slider moves; the
			// start size is set directly to 110.
			intensitySeekBar.setMax(100);
			intensitySeekBar.setProgress(10);
			beautyView.setBrushSize(110);
			beautyView.setMode(2014120801);
			if (shouldShowTip("SlimmingTip")) {
				showTipDialog(R.drawable.graph_slimming_tip, R.string.wf_graph_slimming_tip);
			}
		} else if (effectType == 2014120800) {
			titleTextView.setText(R.string.wf_graph_common_enlarger);
			// Enlarger: progress 0..120 gives brush sizes 20..140; start progress 10 plus 20
			// matches the start size 30.
			intensitySeekBar.setMax(120);
			intensitySeekBar.setProgress(10);
			beautyView.setBrushSize(30);
			beautyView.setMode(2014120800);
			if (shouldShowTip("EnlargerTip")) {
				showTipDialog(R.drawable.graph_enlarger_tip, R.string.wf_graph_enlarger_tip);
			}
		} else if (effectType == 2015010900) {
			// This mode swaps undo, redo and tip for a reset label; its slider starts at 0 and is
			// read through reshapeBreast when a drag ends.
			redoButton.setVisibility(View.GONE);
			undoButton.setVisibility(View.GONE);
			resetTextView.setVisibility(View.VISIBLE);
			tipButton.setVisibility(View.GONE);
			titleTextView.setText(R.string.wf_graph_common_breast);
			intensitySeekBar.setMax(100);
			intensitySeekBar.setProgress(0);
			beautyView.setMode(2015010900);
		}
	}

	@Override
	protected final void initActionBar()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View customActionBarView = inflater.inflate(LayoutIds.actionBarTitle, null);
        getActionBar().setCustomView(customActionBarView);

		ViewGroup.LayoutParams layoutParams = customActionBarView.getLayoutParams();
		// Stretches the custom title bar across the full screen width.
		layoutParams.width = DeviceUtils.getScreenWidth(this);
	}

	@Override
	public void onClick(View v)
	{
		// Repeated taps on the same view are ignored while the handler runs; the view is made
		// clickable again at the end, except undo and redo, which updateUndoRedoButtons sets.
		v.setClickable(false);
		int id = v.getId();
		if (id == ViewIds.titleClose) {
			// Closing behaves like the back key.
			onBackPressed();

		} else if (id == ViewIds.confirm) {
			trackEvent(R.string.ga_save);
			// The pending edit is committed before the display bitmap is read and stored in
			// BitmapHolder for the caller.
			beautyView.commitEdit();
			Bitmap output = beautyView.getDisplayBitmap();
			BitmapHolder.getInstance().setBitmap(output);
			setResult(Activity.RESULT_OK, new Intent());
			finish();

		} else if (id == ViewIds.undo) {
			beautyView.undo();
			updateUndoRedoButtons();
			// Returns before re-enabling v, so updateUndoRedoButtons alone decides from the
			// history whether the button stays clickable.
			return;

		} else if (id == ViewIds.redo) {
			beautyView.redo();
			updateUndoRedoButtons();
			return;

		} else if (id == ViewIds.resetText) {
			beautyView.reset();
			// The slider goes back to 0 to stay in step with the reset image.
			intensitySeekBar.setProgress(0);
		} else if (id == ViewIds.tipButton) {
			trackEvent(R.string.ga_graph_showtip);
			// Breast mode has no case here; its tip button is hidden in initViews.
			if (effectType == 2014120802) {
				showTipDialog(R.drawable.graph_acne_tip, R.string.wf_graph_acne_tip);
			} else if (effectType == 2014120801) {
				showTipDialog(R.drawable.graph_slimming_tip, R.string.wf_graph_slimming_tip);
			} else if (effectType == 2014120800) {
				showTipDialog(R.drawable.graph_enlarger_tip, R.string.wf_graph_enlarger_tip);
			}

		}
		v.setClickable(true);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (effectType == 2014120802 || effectType == 2014120800) {
			// Brush size is progress plus a per-mode offset: acne at progress 7 gives 27, slimming
			// at 40 gives 150; breast mode leaves the brush unchanged.
			beautyView.setBrushSize(progress + 20);
		} else if (effectType == 2014120801) {
			beautyView.setBrushSize(progress + 110);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Enabled only for the length of a drag and turned off again in onStopTrackingTouch.
		beautyView.setEffectEnabled(true);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		beautyView.setEffectEnabled(false);
		// Runs at the end of every drag, in each mode, with the final slider value.
		beautyView.reshapeBreast(seekBar.getProgress());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (editHistory != null) {
			editHistory.clear();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Holding the compare label shows the original; UP or CANCEL switches back, so an aborted
		// gesture does not leave the original on screen.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			beautyView.setShowOriginal(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			beautyView.setShowOriginal(false);
		}
		// Consuming the DOWN is what keeps the later UP or CANCEL coming to this listener.
		return true;
	}

	private void showTipDialog(int resId, int descId) {
		// GuideDialog takes a list of pages; this builds a single page with image, tip text, tip
		// colour and centred text.
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();

		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put(GuideDialog.imageKey, resId);
		map.put(GuideDialog.descKey, descId);
		map.put(GuideDialog.descColorKey, getResources().getColor(ColorIds.tipText));
		map.put(GuideDialog.descGravityKey, Gravity.CENTER);
		list.add(map);

		GuideDialog guideDialog = new GuideDialog(this, list);
		guideDialog.show();
	}

	private boolean shouldShowTip(String key) {
		// Flags live in the private "TIPS" preferences, one boolean per key, reading as true when
		// absent.
		SharedPreferences storage = getSharedPreferences("TIPS",Context.MODE_PRIVATE);
		boolean isfirst = storage.getBoolean(key,true);
		if(isfirst) {
			// commit stores the flag synchronously, so the tip is marked as seen before the dialog
			// opens.
			storage.edit().putBoolean(key.toString(),false).commit();
		}
		return isfirst;
	}

	/**
	 * Called after undo or redo in onClick and from UpdateButtonsRunnable on each history change;
	 * each button gets its enabled or disabled icon and matching clickability.
	 */
	final void updateUndoRedoButtons()
	{
		if (editHistory.canUndo()) {
			undoButton.setImageResource(R.drawable.graph_matting_able_undo);
			undoButton.setClickable(true);

		} else {
			undoButton.setImageResource(R.drawable.graph_matting_unable_undo);
			undoButton.setClickable(false);
		}

		if (editHistory.canRedo()) {
			redoButton.setImageResource(R.drawable.graph_matting_able_redo);
			redoButton.setClickable(true);

		} else {
			redoButton.setImageResource(R.drawable.graph_matting_unable_redo);
			redoButton.setClickable(false);
		}
	}
}
