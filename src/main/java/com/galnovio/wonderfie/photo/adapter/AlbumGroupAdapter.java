/*
 * Backs an expandable list in which each group is one key of the supplied map and each child is a
 * SectionItem from that key's list, each shown as a plain TextView. Group positions index into
 * groupKeys, a list of the map's keys in the map's own iteration order. That list is built in the
 * constructor and rebuilt in notifyDataSetChanged, so any change to the map must be followed by
 * notifyDataSetChanged to keep positions and keys in step.
 */
package com.galnovio.wonderfie.photo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galnovio.wonderfie.photo.object.SectionItem;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于显示分组内的条目的展开列表
 */
public final class AlbumGroupAdapter extends BaseExpandableListAdapter {

	private Context context;
	//分组数据，Map{ 分组, List{ 条目, ... } }
	private Map<String, List<SectionItem>> albumsByGroup;
	//分组的名称列表，与 map 的 key 对应
	private List<String> groupKeys;

	public AlbumGroupAdapter(Context context, Map<String, List<SectionItem>> albumsByGroup) {

		this.context = context;
		this.albumsByGroup = albumsByGroup;
		buildGroupKeys();
	}

	/**
	 * Makes a new list on each call. A position taken before a rebuild may name a different key
	 * afterwards if the map's keys changed.
	 */
	private void buildGroupKeys() {

		groupKeys = new ArrayList<String>();
		for (Map.Entry<String, List<SectionItem>> entry : albumsByGroup.entrySet()) {
			groupKeys.add(entry.getKey());
		}
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// For groupPosition 1 and childPosition 2, this reads the second key, looks up that key's
		// list and returns its third item.
		return (albumsByGroup != null) ? albumsByGroup.get(groupKeys.get(groupPosition)).get(childPosition) : null;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {

		TextView textView;
		// Colour and padding are set only when a new view is made; a recycled view keeps its
		// styling and only gets new text.
		if(convertView == null) {
			textView = new TextView(context);
			textView.setTextColor(Color.parseColor("#333333"));
			// Padding of 10dp on every side, converted to pixels for the current screen density.
			int padding = DensityUtil.dpToPx(context, 10.0F);
			textView.setPadding(padding, padding, padding, padding);
		} else {
			textView = (TextView)convertView;
		}
		SectionItem section = (SectionItem) getChild(groupPosition, childPosition);
		textView.setText(section.getTitle());
		return textView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return (albumsByGroup != null) ? albumsByGroup.get(groupKeys.get(groupPosition)).size() : 0;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return (albumsByGroup != null) ? albumsByGroup.get(groupKeys.get(groupPosition)) : null;
	}

	@Override
	public final int getGroupCount() {
		return (albumsByGroup != null) ? albumsByGroup.size() : 0;
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		TextView textView;
		if(convertView == null) {
			textView = new TextView(context);
			textView.setTextColor(Color.BLACK);
			// Group headers have a narrower 5dp left padding and 10dp on the other sides.
			int lpadding = DensityUtil.dpToPx(context, 5.0F);
			int padding = DensityUtil.dpToPx(context, 10.0F);
			textView.setPadding(lpadding, padding, padding, padding);
		} else {
			textView = (TextView)convertView;
		}
		textView.setText(String.valueOf(groupKeys.get(groupPosition)));
		return textView;
	}

	@Override
	public final boolean hasStableIds() {
		// Ids are positions that can shift when groupKeys is rebuilt, so they cannot be reported
		// as stable.
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final void notifyDataSetChanged() {

		// Keys are rebuilt before the superclass notifies observers, so the list re-reads counts
		// and views against the new keys.
		buildGroupKeys();
		super.notifyDataSetChanged();
	}
}
