/*
 * Shows a list of option items as text rows and puts a check mark on the right of the row whose
 * item value equals the selected value. Rows that are scrolled off screen are reused, and the
 * row's TextView is kept in its tag.
 */
package com.torrodor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrodor.camerasettings.OptionItem;
import com.galnovio.gw.R;

import java.util.ArrayList;
import java.util.List;

public final class CheckListAdapter extends BaseAdapter {

	private Context context;

	private List<OptionItem> items;

	/**
	 * Compared with each item's getValue(), not with its position; 1 starts selected.
	 */
	private int selected = 1;

	public CheckListAdapter(Context context, List<OptionItem> items) {
		super();
		this.context = context;
		// Copies the list, so later changes to the caller's list do not reach this adapter.
		this.items = new ArrayList<>(items);
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int index) {
		return this.items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		OptionItem item = (OptionItem) getItem(index);
		TextView textView = null;
		if (convertView == null) {
			// Inflated against parent without attaching, so the layout's params apply and the list
			// view adds the row itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.allproj_checklistitem, parent, false);

			textView = (TextView) convertView
					.findViewById(R.id.allproj_checklistitem_value);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}

		textView.setText(item.getTitle());
		// Each call either sets or clears the check drawable, because a reused row may still carry
		// the previous row's mark.
		if (this.selected == item.getValue()) {
			Resources res = this.context.getResources();
			Drawable drawable = res
					.getDrawable(R.drawable.allproj_check1);
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
		}
		convertView.setEnabled(item.isEnabled());
		return convertView;
	}
}
