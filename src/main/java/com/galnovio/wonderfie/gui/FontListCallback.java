package com.galnovio.wonderfie.gui;

import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.source.font.Font;
import com.galnovio.wonderfie.source.font.FontListAdapter;
import com.galnovio.wonderfie.source.font.OnFontSelectedListener;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;

import java.util.List;

/**
 * Puts the loaded fonts (FontDataProvider 201504020) into the font list, marks the selected text's
 * font, and gives a picked font to the selected text widget.
 */
final class FontListCallback implements LoadCallback, OnFontSelectedListener {

	final ChangeBackgroundActiviy activity;

	FontListCallback(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onLoaded(LoadResult result) {
		// Offline the list still holds the built-in fonts; the loader's message says why the others
		// are missing.
		if (!TextUtils.isEmpty(result.getMessage())) {
			WFApp.getInstance().showToast(result.getMessage());
		}
		activity.fontAdapter = new FontListAdapter(activity, (List<Font>) result.getData());
		activity.fontAdapter.setOnFontSelectedListener(this);
		activity.fontListView.setAdapter(activity.fontAdapter);
		activity.syncFontSelection();
	}

	@Override
	public final void onFontSelected(Font font) {
		// The front canvas holds only text widgets; nothing selected leaves the pick unused.
		PinchTextWidget widget = (PinchTextWidget) activity.frontTouchView.getSelectedWidget();
		if (widget != null) {
			widget.setFontPath(font.getFinalPath());
			activity.frontTouchView.invalidate();
		}
	}
}
