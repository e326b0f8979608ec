/*
 * Lists the book menu entries. Each entry is a Map holding an "img" drawable resource id and a
 * "name" text, and a fresh row is inflated for every position. A null list gives zero rows.
 */
package com.galnovio.wonderfie.book.gui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.List;
import java.util.Map;

// 书内菜单列表适配器
final class BookMenuAdapter extends BaseAdapter {
	
	final BookActivity activity;
	
	/**
	 * Held by reference as the constructor receives it, so later changes to that list show up
	 * here.
	 */
	private List<Map<String, Object>> items;
	
	public BookMenuAdapter(BookActivity act, List list) {
		activity = act;
		items = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return (items != null ? items.size(): 0);
	}

	@Override
	public Object getItem(int position) {
		return (items != null ? items.get(position): null);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used, so every call inflates a new row.
		View view = LayoutInflater.from(activity).inflate(LayoutResIds.book_menu_item, null);
		ImageView icon = (ImageView) view.findViewById(ViewResIds.menu_icon);
		TextView text = (TextView) view.findViewById(ViewResIds.menu_name);
		Map<String, Object> item = items.get(position);
		// "img" must hold an Integer resource id and "name" a CharSequence, or the casts throw
		// ClassCastException; a missing "img" gives null, and unboxing it throws
		// NullPointerException.
		icon.setImageResource((Integer) item.get("img"));
		text.setText((CharSequence) item.get("name"));
		// 状态不为 0 时第二项显示为灰色
		if (position == 1 && activity.book.getStatus() != 0) {
			// Rows are never reused, so no other row needs its text color reset.
			text.setTextColor(Color.GRAY);
		}
		return view;
	}
	
}
