/*
 * List adapter for the album picker. Each row shows an album thumbnail, its bucket name with image
 * count, and a check mark on the selected row. Rows are recycled through an AlbumViewHolder kept
 * in the view tag, and thumbnails are drawn by the ImageDisplayer when one is given.
 */
package com.galnovio.wonderfie.photo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.pictureselector.PickerDrawableIds;
import com.galnovio.pictureselector.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.photo.thumbnail.ImageDisplayer;
import com.galnovio.wonderfie.photo.object.AlbumItem;

import java.util.List;

public final class AlbumAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<AlbumItem> albums;

	private ImageDisplayer imageLoader;

	/**
	 * The row shown as checked starts at the first album. setSelectedIndex does not redraw, so
	 * callers need notifyDataSetChanged to show a change.
	 */
	private int selectedIndex = 0;

	public AlbumAdapter(Context context, List<AlbumItem> albums,
			ImageDisplayer imageLoader) {
		this.albums = albums;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public final int getCount() {
		return albums != null ? albums.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return albums != null ? albums.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
	    AlbumViewHolder viewHolder = null;
		if (convertView == null) {
		    convertView = inflater.inflate(R.layout.album_list_item, null);
		    viewHolder = new AlbumViewHolder(this);
		    viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.album_thumbnail);
		    viewHolder.title = (TextView) convertView.findViewById(R.id.album_title);
		    viewHolder.checkMark = (ImageView) convertView.findViewById(R.id.album_check);
			convertView.setTag(viewHolder);
		} else {
		    viewHolder = (AlbumViewHolder) convertView.getTag();
		}

		// Both branches set visibility and color because a recycled row may still carry the other
		// state from its previous position.
		if (position == selectedIndex) {
		    viewHolder.checkMark.setVisibility(View.VISIBLE);
		    viewHolder.title.setTextColor(Color.parseColor("#0170e1"));
		} else {
		    viewHolder.checkMark.setVisibility(View.GONE);
		    viewHolder.title.setTextColor(WFApp.getInstance()
		    		.getResources().getColor(PickerDrawableIds.drawableId));
		}

		// Unlike getCount, this does not check albums for null. A null list gives a count of 0, so
		// no rows are requested.
		AlbumItem item = albums.get(position);
		if (item != null) {
			// For example, a bucket named Camera holding 12 images is titled Camera(12).
			String title = item.getBucketName() + "(" + item.getImages().size() + ")";
			viewHolder.title.setText(title);
			if (imageLoader != null) {
				imageLoader.displayImage(viewHolder.thumbnail, item);
			}
		}
		return convertView;
	}
}
