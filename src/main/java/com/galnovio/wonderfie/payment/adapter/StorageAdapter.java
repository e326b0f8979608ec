/*
 * Backs a single-choice list of storage plans. getView builds each row's text from a StorageItem
 * and checks the row whose position equals selectedIndex, which callers set.
 */
package com.galnovio.wonderfie.payment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.galnovio.wonderfie.payment.model.StorageItem;
import com.galnovio.wonderfiepayment.R;

import java.util.List;

/**
 * Lists the storage plans, one checkable row each; the row at the selected index is checked
 * (-1: none).
 */
public final class StorageAdapter extends BaseAdapter {

	private final Activity activity;

	private final List<StorageItem> items;

	/**
	 * -1 matches no row, so nothing is checked until it is set; a change shows only when the list
	 * redraws its rows.
	 */
	private int selectedIndex = -1;

	public StorageAdapter(Activity activity, List<StorageItem> items) {
		this.activity = activity;
		this.items = items;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; its text and check are both rewritten below, so nothing from
		// its old position remains.
		CheckedTextView view = (CheckedTextView) convertView;
		if (view == null) {
			view = (CheckedTextView) LayoutInflater.from(activity).inflate(
					android.R.layout.simple_list_item_single_choice, parent, false);
		}
		StorageItem item = items.get(position);
		// The plan string takes the GB, the months and the price text, in that order.
		view.setText(activity.getString(R.string.wf_payment_plan, item.getStorageGb(),
				item.getMonths(), item.getPrice()));
		view.setChecked(position == selectedIndex);
		return view;
	}
}
