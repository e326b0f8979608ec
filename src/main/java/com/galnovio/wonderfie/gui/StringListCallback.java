package com.galnovio.wonderfie.gui;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.source.font.FontColorAdapter;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;

/**
 * Puts the loaded colours (FontDataProvider 201504021, "#rrggbb" strings) into the texture grid and
 * gives a tapped colour to the selected text widget.
 */
final class StringListCallback implements LoadCallback, AdapterView.OnItemClickListener {

	final ChangeBackgroundActiviy activity;

	StringListCallback(ChangeBackgroundActiviy activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded(LoadResult result) {
		activity.textureAdapter = new FontColorAdapter(activity, (String[]) result.getData());
		activity.textureGrid.setAdapter(activity.textureAdapter);
		activity.textureGrid.setOnItemClickListener(this);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The front canvas holds only text widgets; nothing selected leaves the colour unused.
		PinchTextWidget widget = (PinchTextWidget) activity.frontTouchView.getSelectedWidget();
		if (widget != null) {
			widget.setTextColor(Color.parseColor((String) activity.textureAdapter.getItem(position)));
			activity.frontTouchView.invalidate();
		}
	}
}
