/*
 * Lists activity on books, one row per BookSummary: the acting user's name and avatar, how long
 * ago it happened, the book's title and cover, and whether it was a comment with its text or a
 * like. Covers and avatars load with refreshListener as their callback, which redraws the list
 * when they report back. ThrottledRefreshListener limits those redraws to roughly one per second
 * through the shared lastRefreshTime field.
 */
package com.galnovio.wonderfie.book.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.BookSummary;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.book.view.UserPhotoView;
import com.galnovio.wonderfie.member.object.User;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.Date;
import java.util.List;

public final class MessageAdapter extends BaseAdapter {
	/**
	 * Milliseconds of the last redraw made by refreshListener; 0 means none yet, which
	 * ThrottledRefreshListener always lets through.
	 */
	long lastRefreshTime=0;
	
	private MessageCallback refreshListener=new ThrottledRefreshListener(this);
	
	private List<BookSummary> items;

	private Drawable placeholder;
	
	private ImageDisplayer coverLoader;

	public MessageAdapter(List<BookSummary> items) {
		this.items = items;
		// Shown while a cover loads and for rows whose summary has no book.
		this.placeholder = new ColorDrawable(Color.parseColor("#e7e7e7"));
		this.coverLoader = new ImageDisplayer(BookDao.getRootPath(), placeholder, (byte) 0);
	}

	@Override
	public final int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public final Object getItem(final int position) {
		if (items != null) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			holder = new MessageViewHolder(this);
			// Inflated with no parent, so the row layout's root layout attributes are not applied.
			convertView = LayoutInflater.from(WFApp.getInstance()).inflate(LayoutResIds.book_message_item, null);
			holder.avatar= (UserPhotoView) convertView.findViewById(ViewResIds.user_photo);
			holder.nameView = (TextView) convertView.findViewById(ViewResIds.tv_title);
			holder.timeView = (TextView) convertView.findViewById(ViewResIds.tv_time);
			holder.typeView = (TextView) convertView.findViewById(ViewResIds.tv_type);
			holder.bookTitleView = (TextView) convertView.findViewById(ViewResIds.tv_book_title);
			holder.contentView = (TextView) convertView.findViewById(ViewResIds.tv_content);
			holder.coverView = (ImageView) convertView.findViewById(ViewResIds.iv_book_cover);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		BookSummary item = items.get(position);
		MyBook mBook = item.getMyBook();
		if (mBook != null) {
			// Rows without a book set the placeholder directly so a recycled row never keeps an
			// earlier cover.
			coverLoader.displayWithCallbacks(mBook.getFrontPic(), holder.coverView, refreshListener, null);
		} else {
			holder.coverView.setImageDrawable(placeholder);
		}

		holder.timeView.setText(WFApp.formatTimeAgo(new Date(item.getUpdatedAt())));
		// An empty title is set rather than skipped so a recycled row does not show the previous
		// book's name.
		holder.bookTitleView.setText(mBook != null ? mBook.getName() : "");

		String type = item.getTitle();
		// type: C(comment), otherwise like
		if ("C".equals(type)) {
			holder.typeView.setText(R.string.wf_book_msg_comment);
			holder.contentView.setText(item.getNote());
		} else {
			holder.typeView.setText(R.string.wf_book_msg_like);
			// Cleared for the same reason, since the recycled view may have held a comment.
			holder.contentView.setText("");
		}
		User actor = item.getOwner();
		holder.nameView.setText(actor.getName());
		// The avatar gets the same throttled callback as the covers.
		holder.avatar.bindUser(actor,refreshListener);

		return convertView;
	}

}
