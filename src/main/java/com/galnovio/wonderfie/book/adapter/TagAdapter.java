/*
 * Lists book tags as "note(level)" rows in two modes. Mode 0 is selection: only the row at
 * selectedPosition shows its selected icon. Mode 1 is tag setup: rows with a positive rank show
 * edit and remove buttons, wired to TagClickListener, which opens the tag in the host activity,
 * and TagRemoveListener, which passes the tag and its position to the listener set by setListener.
 * Rows with a negative rank are grayed in mode 1.
 */
package com.galnovio.wonderfie.book.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.MyImageView;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.List;

public final class TagAdapter extends BaseAdapter {
	Context context;
	List<BookExtraInfo> tags;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	MessageCallback listener;

	// 适配器模式：0表示作为选择；1表示作为标签设置
	private int mode = 0;

	public TagAdapter(Context context, List<BookExtraInfo> tags) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		this.tags = tags;
	}

	public final int getSelectedPosition() {
		return selectedPosition;
	}

	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public final void setListener(MessageCallback listener) {
		this.listener = listener;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public final int getCount() {
		return tags != null ? tags.size() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		return tags != null ? tags.get(position) : null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		TagViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(LayoutResIds.book_tag_item, null);
			holder = new TagViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(ViewResIds.tv_title);
			holder.selectedIcon = (ImageView) convertView.findViewById(ViewResIds.iv_selected);
			holder.tagButton = (MyImageView) convertView.findViewById(ViewResIds.iv_edit);
			holder.removeButton = (MyImageView) convertView.findViewById(ViewResIds.iv_action);

			convertView.setTag(holder);
		} else {
			holder = (TagViewHolder) convertView.getTag();
		}
		// 选择指定为0时才做该判断
		if (mode == 0 && selectedPosition == position) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIcon.setVisibility(View.GONE);
		}

		// Unlike getItem this reads tags without a null check, which holds because getCount
		// returns 0 when tags is null.
		BookExtraInfo tag = tags.get(position);
		// 只有rank大于0的标签可编辑
		if (mode == 1 && tag.getRank() > 0) {
			holder.tagButton.setVisibility(View.VISIBLE);
			holder.removeButton.setVisibility(View.VISIBLE);
			// New listeners are made on each bind so they capture this row's tag and position
			// after recycling.
			holder.tagButton.setOnClickListener(new TagClickListener(this,tag));
			holder.removeButton.setOnClickListener(new TagRemoveListener(this,position));
		} else {
			holder.tagButton.setVisibility(View.GONE);
			holder.removeButton.setVisibility(View.GONE);
		}
		// A tag with note "Travel" and level 3 reads "Travel(3)".
		holder.nameView.setText(tag.getNote() + "(" + tag.getLevel() + ")");
		// rank小于0的标签在设置模式下显示为灰色
		if (tag.getRank() < 0) {
			if (mode == 1) {
				holder.nameView.setTextColor(Color.GRAY);
			} else {
				holder.nameView.setTextColor(Color.BLACK);
			}
		} else {
			// Rank 0 lands here with positive ranks: black text in both modes, yet no edit buttons
			// in mode 1.
			holder.nameView.setTextColor(Color.BLACK);
		}

		return convertView;
	}
	
}
