/*
 * Adapter that lists BookDetailHolder entries with author photo, name, emoji-styled title and a
 * relative time. A row is inflated once from the configured layout, its child views are cached in
 * a BookListViewHolder tag, and each getView call rebinds all four fields.
 */
package com.galnovio.wonderfie.book.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovio.emoji.EmojiTextStyler;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.object.BookDetailHolder;
import com.galnovio.wonderfie.book.view.UserPhotoView;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.Date;
import java.util.List;

public final class BookListAdapter extends BaseAdapter {
    private List<BookDetailHolder> books;
    private int layoutResId = LayoutResIds.bookListItem;

    public BookListAdapter(List<BookDetailHolder> books) {
        this.books = books;
    }

    /**
     * Any layout given here must contain the four list view ids used in getView, since they are
     * dereferenced without null checks; rows already inflated keep the old layout.
     */
    public final void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public final int getCount() {
        return books != null ? books.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return books != null ? books.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BookListViewHolder holder;
        if (convertView == null) {
            holder = new BookListViewHolder(this);
            convertView = LayoutInflater.from(WFApp.getInstance()).inflate(layoutResId, null);
            holder.photoView = (UserPhotoView) convertView.findViewById(ViewResIds.listUserPhoto);
            holder.titleView = (TextView) convertView.findViewById(ViewResIds.listTitle);
            holder.nameView = (TextView) convertView.findViewById(ViewResIds.listName);
            holder.dateView = (TextView) convertView.findViewById(ViewResIds.listDate);
            convertView.setTag(holder);
        } else
            holder = (BookListViewHolder) convertView.getTag();

        BookDetailHolder detailHolder = books.get(position);
        holder.titleView.setText(detailHolder.getKeyword());

        TextView t = holder.titleView;
        // Emoji images get a padding of 1.2 times the text size, for example 40 px text gives 48
        // px.
        int paddingHeight = (int) (holder.titleView.getTextSize() * 1.2);
        CharSequence cs = t.getText();
        // Styling is skipped for an empty or null keyword, leaving the plain text just set.
        if(!TextUtils.isEmpty(cs)) {
            cs = EmojiTextStyler.style(t.getContext(), cs, (int)t.getTextSize(), paddingHeight);
            t.setText(cs);
        }

        // The timestamp is read as milliseconds since the epoch, as the Date constructor expects.
        String pastTime = WFApp.formatTimeAgo(new Date(detailHolder.getTimestamp()));
        holder.dateView.setText(pastTime);
        User user = detailHolder.getAuthor();
        // A missing author shows an empty name, and null is still passed on to the photo view.
        holder.nameView.setText(user != null ? user.getName() : "");
        holder.photoView.setUser(user);
        return convertView;
    }
}
