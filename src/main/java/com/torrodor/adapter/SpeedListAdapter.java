/*
 * Offers a fixed set of speed choices as centred TextViews, each labelled through a format string.
 * The entry equal to the selected speed is tinted #00B1F6 and the others are white.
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

import com.galnovio.gw.R;

import java.util.Arrays;

public final class SpeedListAdapter extends BaseAdapter {

	private Context context;

	private int[] speeds;

	private int selectedSpeed;

	public SpeedListAdapter(Context context, int[] speeds) {
		super();
		this.context = context;
		// Always keeps exactly five entries: zeros pad a shorter array and a longer one is cut.
		this.speeds = Arrays.copyOf(speeds, 5);
		// 60 starts selected and is matched by value against each entry.
		this.selectedSpeed = 60;
	}

	public int getSelectedSpeed() {
		return this.selectedSpeed;
	}

	public void setSelectedSpeed(int speed) {
		this.selectedSpeed = speed;
	}

	@Override
	public int getCount() {
		return this.speeds.length;
	}

	@Override
	public Object getItem(int index) {
		return this.speeds[index];
	}

	@Override
	public long getItemId(int index) {
		// The speed itself is the id, so duplicate speeds share one.
		return this.speeds[index];
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		int speadValue = (Integer) getItem(index);
		TextView title = null;
		if (convertView == null) {
			convertView = title = new TextView(context);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			title.setGravity(Gravity.CENTER);
		} else {
			title = (TextView) convertView;
		}
		// The speed value fills the gw_move_fast_video_speed format string.
		title.setText(this.context.getString(
				R.string.gw_move_fast_video_speed, speadValue));
		if (this.selectedSpeed != speadValue) {
			title.setTextColor(Color.WHITE);
		} else {
			title.setTextColor(Color.parseColor("#00B1F6"));
		}
		return convertView;
	}
}
