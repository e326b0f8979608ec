/*
 * Offers a fixed set of duration choices in seconds. Each is drawn as a centred TextView labelled
 * in minutes and seconds, with the chosen one tinted #00B1F6 and the rest white.
 */
package com.torrodor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;

public final class DurationListAdapter extends BaseAdapter {

	private int[] durations;

	private int selectedDuration;

	private Context context;

	public DurationListAdapter(Context context, int[] durations) {
		super();
		this.context = context;
		// Always keeps exactly six entries: a shorter array is padded with zeros and a longer one
		// is cut.
		this.durations = Arrays.copyOf(durations, 6);
		// Selection is matched by value, not by position; 300 starts selected.
		this.selectedDuration = 300;
	}

	public int getSelectedDuration() {
		return this.selectedDuration;
	}

	public void setSelectedDuration(int duration) {
		this.selectedDuration = duration;
	}

	@Override
	public int getCount() {
		return this.durations.length;
	}

	@Override
	public Object getItem(int index) {
		return this.durations[index];
	}

	@Override
	public long getItemId(int index) {
		// The id is the duration itself, so equal durations share an id.
		return this.durations[index];
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		int lapseValue = (Integer) getItem(index);
		TextView title = null;
		if (convertView == null) {
			convertView = title = new TextView(context);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			title.setGravity(Gravity.CENTER);
		} else {
			title = (TextView) convertView;
		}

		// For example, 90 gives 1m30s, 300 gives 5m, 45 gives 45s and a padded 0 gives an empty
		// label.
		int m = lapseValue / 60;
		int s = lapseValue % 60;
		String timeText = "";
		if (m > 0)
			timeText += (m + "m");
		if (s > 0)
			timeText += (s + "s");

		title.setText(timeText);
		title.setSelected(true);
		if (this.selectedDuration != lapseValue) {
			title.setTextColor(Color.WHITE);
		} else {
			title.setTextColor(Color.parseColor("#00B1F6"));
		}
		return convertView;
	}

}
