/*
 * List adapter over Main.movePoints. Each row shows the point's 1-based position and loads its
 * snapshot path into an icon through imageLoader. Rows are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.torrodor.integration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.gw.R;

/**
 * 關鍵點縮圖清單適配器。
 *
 * 每個項目顯示從 1 起算的順序編號與關鍵點的快照縮圖。
 */
final class ThumbnailAdapter extends BaseAdapter {
    private final Main main;

    ThumbnailAdapter(Main main) {
        this.main = main;
    }

    @Override
    public final int getCount() {
        // The count and the items read movePoints live, so call notifyDataSetChanged after the list
        // changes.
        return main.movePoints.size();
    }

    @Override
    public final Object getItem(int index) {
        return main.movePoints.get(index);
    }

    @Override
    public final long getItemId(int index) {
        // The position doubles as the id, so ids are not stable when points are inserted or
        // removed.
        return index;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        PhotoItem item = (PhotoItem) getItem(index);
        ViewHolder holder;
        // Only a new row is inflated and looked up; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(main).inflate(R.layout.gw_keyframe_item, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For example, position 0 shows "1" and position 4 shows "5".
        holder.label.setText(String.valueOf(index + 1));
        // The path may be null when no snapshot was saved for the point.
        main.imageLoader.display(item.path, holder.icon);
        return convertView;
    }
}
