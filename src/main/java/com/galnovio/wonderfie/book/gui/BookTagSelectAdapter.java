/*
 * Fills the tag picker list from the activity's tags, drawing each row with the tag's note and a
 * check icon on the row at selectedIndex. In mode 0 only the name is shown; other modes show the
 * level in brackets and grey out tags whose level is 0. A null entry in tags stands for the
 * my-books row. Rows are recycled through a view holder kept as the view's tag.
 */
package com.galnovio.wonderfie.book.gui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

final class BookTagSelectAdapter extends BaseAdapter {

    final BookTagSelectActivity activity;

    BookTagSelectAdapter(BookTagSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Both branches return the same size, or 0 when tags is null.
        if (activity.mode == 1 && activity.tags != null) {
            return activity.tags.size();
        } else {
            return activity.tags != null ? activity.tags.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so row data is only
        // reachable through activity.tags.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookTagSelectViewHolder holder;
        if (null == convertView) {
            // The row is inflated with a null parent, so layout params from the item's root are
            // not applied.
            convertView = LayoutInflater.from(activity).inflate(LayoutResIds.book_tag_select_item, null);
            holder = new BookTagSelectViewHolder(activity);
            holder.titleText = (TextView) convertView.findViewById(ViewResIds.tv_tag_name);
            holder.selectedIcon = (ImageView) convertView.findViewById(ViewResIds.iv_tag_selected);
            convertView.setTag(holder);
        } else {
            holder = (BookTagSelectViewHolder) convertView.getTag();
        }
        if (activity.selectedIndex == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        BookExtraInfo tagItem = activity.tags.get(position);
        if (tagItem != null) {
            if (activity.mode == 0) {
                holder.titleText.setText(tagItem.getNote());
            } else {
                // other modes show the count next to the name and grey out empty tags
                int level = tagItem.getLevel();
                // Example: a tag noted Work with level 3 shows as Work(3) in black.
                holder.titleText.setText(tagItem.getNote() + "(" + level + ")");
                if (level == 0) {
                    holder.titleText.setTextColor(Color.GRAY);
                } else {
                    holder.titleText.setTextColor(Color.BLACK);
                }
            }
        } else {
            // the "my books" entry; a recycled row still shows another tag's title
            holder.titleText.setText(R.string.wf_book_my);
        }
        return convertView;
    }
}
