/*
 * Adapter for a date-grouped photo grid with sticky headers. groups supplies each header's date,
 * title and photo count, and images is the flat cell list, split into consecutive runs by
 * getCountForHeader. getView sizes each thumbnail square to the screen width, marks videos, and
 * attaches tap and long-press listeners. Those listeners share the selection fields with this
 * adapter: a long press enters multiple selection, and clearSelection leaves it.
 */
package com.galnovio.wonderfie.photo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.photo.thumbnail.ImageDisplayer;
import com.galnovio.wonderfie.photo.object.DateSection;
import com.galnovio.wonderfie.photo.object.ImageItem;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class ImageGridAdapter extends BaseAdapter implements
		StickyGridHeadersBaseAdapter {

	private List<DateSection> groups;
	private List<ImageItem> images;
	private LayoutInflater inflater;
	private int columnCount = 4;
	private int thumbnailSize;
	/**
	 * Year at construction, used as text; headers from this year omit the year.
	 */
	private String currentYear;
	/**
	 * Holds the cached result of the duration-fit check in getView. setColumnCount clears
	 * durationMeasured so the check is redone.
	 */
	private boolean showDuration = false;
	private boolean durationMeasured = false;

	public static final int SELECTION_NONE = 0;
	public static final int SELECTION_MULTIPLE = 1;

	protected Activity activity;
	ImageDisplayer imageLoader;
	/**
	 * Paths of checked cells, null until a long press or selectAll creates the list. The click
	 * listeners change it directly.
	 */
	List<String> selectedPaths;

	/**
	 * Only ImageLongClickListener sets SELECTION_MULTIPLE, and clearSelection sets it back.
	 */
	int selectionMode = SELECTION_NONE;
	ImageSelectionListener selectionListener;

	public ImageGridAdapter(Activity activity, List<DateSection> groups,
			List<ImageItem> images, int columnCount,
			ImageDisplayer imageLoader) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.groups = groups;
		this.images = images;
		this.imageLoader = imageLoader;
		Calendar now = Calendar.getInstance();
		currentYear = String.valueOf(now.get(Calendar.YEAR));
		Logger.info(getClass(), "year:" + currentYear);
		// Called last because setColumnCount reads activity to convert dips and get the screen
		// width.
		setColumnCount(columnCount);
	}

	// header view of a date group
	@Override
	public final View getHeaderView(int position, View convertView, ViewGroup parent) {
		GroupHeaderViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_group_header, null);
			viewHolder = new GroupHeaderViewHolder(this);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.group_date);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.group_title);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.group_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupHeaderViewHolder) convertView.getTag();
		}

		final DateSection dateSection = groups.get(position);

		// The check is a string comparison, so getYear must match String.valueOf of the calendar
		// year for the short format to be used.
		if (currentYear.equals(dateSection.getYear())) {
			viewHolder.dateText.setText(activity.getString(
					R.string.wf_myphoto_date_month_day,
					dateSection.getMonth(), dateSection.getDay()));
		} else {
			viewHolder.dateText.setText(activity.getString(
					R.string.wf_myphoto_date_year_month_day,
					dateSection.getYear(), dateSection.getMonth(),
					dateSection.getDay()));
		}
		viewHolder.titleText.setText(dateSection.getTitle());
		final String text = String.format(
				WFApp.getInstance().getString(
						R.string.wf_myphoto_photo_group_count),
				dateSection.getPhotoCount());
		viewHolder.countText.setText(text);
		return convertView;
	}

	public final List<String> getSelectedPaths() {
		return selectedPaths;
	}

	/**
	 * Each cell has a 1dp margin on both sides, and the width left after 2 * columns * margin is
	 * shared equally. For example, a 1080 px screen, 4 columns and a 3 px margin give (1080 - 24)
	 * / 4 = 264 px, with integer division.
	 */
	public final void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
		int margin = DensityUtil.dipToPx(activity, 1);
		thumbnailSize = (DeviceUtils.getScreenWidth(activity) - 2
				* this.columnCount * margin)
				/ this.columnCount;
		durationMeasured = false;
	}

	public final void setSelectionListener(ImageSelectionListener listener) {
		this.selectionListener = listener;
	}

	public final int getSelectedCount() {
		return selectedPaths != null ? selectedPaths.size() : 0;
	}

	// number of items in a header's group
	@Override
	public final int getCountForHeader(int position) {
		return groups != null ? groups.get(position).getPhotoCount() : 0;
	}

	/**
	 * Leaves selection mode but keeps selectedPaths; clearSelectedPaths empties them separately.
	 */
	public final void clearSelection() {
		selectionMode = SELECTION_NONE;
		notifyDataSetChanged();
	}

	/**
	 * Selects every image by path but does not change selectionMode, so check boxes show only if a
	 * long press already entered multiple mode.
	 */
	public final void selectAll() {
		if (selectedPaths == null) {
			selectedPaths = new ArrayList<String>();
		} else {
			selectedPaths.clear();
		}
		int size = images.size();
		for (int i = 0; i < size; i++) {
			selectedPaths.add(images.get(i).getPath());
		}
		notifyDataSetChanged();
	}

	public final void clearSelectedPaths() {
		if (selectedPaths != null) {
			selectedPaths.clear();
		}
	}

	// number of headers
	@Override
	public final int getNumHeaders() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public final int getCount() {
		return images != null ? images.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageGridViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_grid_item, parent, false);
			viewHolder = new ImageGridViewHolder(this);
			viewHolder.thumbnail = (ImageView) convertView
					.findViewById(R.id.image_thumbnail);
			viewHolder.videoIcon = (ImageView) convertView
					.findViewById(R.id.video_icon);
			viewHolder.durationText = (TextView) convertView
					.findViewById(R.id.video_duration);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.image_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImageGridViewHolder) convertView.getTag();
		}

		// The thumbnail's layout params are changed in place on every bind, so recycled cells also
		// pick up a new column count.
		ViewGroup.LayoutParams textLayoutParams = viewHolder.thumbnail.getLayoutParams();
		textLayoutParams.width = textLayoutParams.height = thumbnailSize;

		ImageItem item = images.get(position);
		final CheckBox checkBox = viewHolder.checkBox;
		final ImageView thumbnail = viewHolder.thumbnail;
		final String path = item.getPath();

		// The check state is set on every bind because a recycled cell may keep the check from its
		// previous position.
		if (selectionMode == SELECTION_MULTIPLE) {
			checkBox.setVisibility(View.VISIBLE);
			if (selectedPaths.contains(path)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		} else {
			checkBox.setVisibility(View.GONE);
		}
		thumbnail.setOnClickListener(new ImageClickListener(this, checkBox,
				path, item, thumbnail));
		thumbnail.setOnLongClickListener(new ImageLongClickListener(this, path));

		if (item.isVideo()) {
			viewHolder.videoIcon.setVisibility(View.VISIBLE);

			// The fit is measured once, on the first video cell bound: the paint's width of 00:00
			// plus 25dp must fit within one thumbnail.
			if (!durationMeasured) {
				float videoDurationWidth = viewHolder.durationText.getPaint()
						.measureText("00:00")
						+ DensityUtil.dipToPx(activity, 25);
				showDuration = videoDurationWidth <= thumbnailSize;
				durationMeasured = true;
			}

			if (showDuration) {
				viewHolder.durationText.setVisibility(View.VISIBLE);
				// For example, 125000 ms gives 125000/1000/60 = 2 minutes and (125000 %
				// 60000)/1000 = 5 seconds, shown as 2:05. Minutes are not capped, so 3725000 ms
				// shows 62:05.
				int duration = (int) (item.getDuration() / 1000 / 60);
				int durationSecond = (int) ((item.getDuration() % 60000) / 1000);
				viewHolder.durationText.setText(duration
						+ ":"
						+ String.format("%02d",
								durationSecond));
			} else {
				viewHolder.durationText.setVisibility(View.GONE);
			}
		} else {
			// Both views are hidden for photos, since a recycled cell may have shown a video.
			viewHolder.videoIcon.setVisibility(View.GONE);
			viewHolder.durationText.setVisibility(View.GONE);
		}

		if (imageLoader != null) {
			imageLoader.displayImage(thumbnail, item);
		}

		return convertView;
	}

}
