/*
 * Shows a grid of images loaded from the string URLs held by the dynamic-grid base adapter. In
 * mode 0 check icons are hidden, the cell at selectedPosition gets a white background and all
 * others gray. In any other mode every cell shows its check icon and none is highlighted. The
 * caller reads and moves the selection through the getter and setter and must redraw the grid for
 * a change to show.
 */
package com.galnovio.wonderfie.book.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

public final class StringImageGridAdapter extends BaseDynamicGridAdapter {
	private ImageDisplayer imageLoader;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first cell is highlighted before any selection is made.
	 */
	private int selectedPosition = 0;
	
	// 适配器模式：0表示作为选择，其他值显示勾选图标
	private int mode = 0;

	public StringImageGridAdapter(Context context, List<String> items) {
		super(context, items);
		this.imageLoader = new ImageDisplayer((byte) 0);
		this.inflater = LayoutInflater.from(context);
	}

	public final int getSelectedPosition() {
		return selectedPosition;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		GridItemViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(LayoutResIds.book_image_grid_item, null);
			holder = new GridItemViewHolder(this);
			holder.background = (ImageView) convertView.findViewById(ViewResIds.iv_image);
			holder.checkIcon = (ImageView) convertView.findViewById(ViewResIds.iv_action);

			convertView.setTag(holder);
		} else {
			holder = (GridItemViewHolder) convertView.getTag();
		}
		if (mode == 0) {
			holder.checkIcon.setVisibility(View.GONE);
		} else {
			holder.checkIcon.setVisibility(View.VISIBLE);
		}
		// 选择指定为0时才做该判断
		if (selectedPosition == position && mode == 0) {
			holder.background.setBackgroundColor(Color.WHITE);
		} else {
			holder.background.setBackgroundColor(Color.GRAY);
		}
		if (imageLoader != null) {
			String url = (String) getItem(position);
			// The URL is read from the base adapter's item list at this position on every bind.
			imageLoader.display(url, holder.background);
		}
		return convertView;
	}

}
