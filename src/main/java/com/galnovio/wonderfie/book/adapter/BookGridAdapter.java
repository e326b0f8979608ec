/*
 * Adapter that shows books as grid cells sized for three columns, each with a cover, owner photo,
 * like count and view count. The constructor computes one cover size from the screen width.
 * getView inflates a cell once, caches its child views in a BookGridViewHolder stored as the
 * view's tag, and rebinds text, image and visibility on every call, while the hide methods switch
 * parts off for all cells.
 */
package com.galnovio.wonderfie.book.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.book.object.Book;
import com.galnovio.wonderfie.book.object.BookCounter;
import com.galnovio.wonderfie.book.view.UserPhotoView;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.List;

public final class BookGridAdapter extends BaseAdapter {
    private Context context;
    private List<Book> books;
    private ImageDisplayer imageLoader;
    private Drawable placeholder;
    private int itemWidth;
    private int itemHeight;
    private boolean showPhotos = true;
    private boolean showLikes = true;
    private boolean showViews = true;

    public BookGridAdapter(Context context, List<Book> books) {
        Logger.log(BookGridAdapter.this.getClass(), "context:" + context);
        this.context = context;
        // Example: if 15 dp is 45 px and 1 dp is 3 px on a 1080 px screen, width is (1080 - 270 -
        // 9) / 3 = 267 and height is 267 * 960 / 640 = 400 after truncation.
        int m1 = DensityUtil.dpToPx(context, 15);// margins.
        int m2 = DensityUtil.dpToPx(context, 1);// spacing.
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        itemWidth = DeviceUtils.getScreenWidth((Activity)context) - m1 * 6 - m2 * 3;
        itemWidth = itemWidth / 3;
        itemHeight = (int)(itemWidth * 960 / 640f);
        placeholder = new ColorDrawable(Color.parseColor("#e7e7e7"));
        this.books = books;
        // The placeholder is shared with the image displayer, so covers still loading and cells
        // without a URL look the same.
        imageLoader = new ImageDisplayer(placeholder);
    }

    /**
     * hide the owner photo of book.
     */
    public final void hidePhotos() {
        // The GONE state is set only when a cell is first inflated, so call this before the grid
        // builds cells; cells created earlier keep their photo view visible.
        this.showPhotos = false;
    }

    /**
     * hide like icon and count of book.
     */
    public final void hideLikes() {
        // Visibility is reapplied in every getView, so this takes effect on the next bind.
        this.showLikes = false;
    }

    /**
     * hide view icon and count of book.
     */
    public final void hideViews() {
        this.showViews = false;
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
        // Every cell reports id 0, so item ids can't be used to tell books apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BookGridViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutResIds.bookGridItem, null);

            holder = new BookGridViewHolder(this);
            holder.coverView = (ImageView) convertView.findViewById(ViewResIds.bookCover);
            holder.coverView.getLayoutParams().width = itemWidth;
            holder.coverView.getLayoutParams().height = itemHeight;

            holder.likeIcon = (ImageView) convertView.findViewById(ViewResIds.likeIcon);
            holder.viewIcon = (ImageView) convertView.findViewById(ViewResIds.viewIcon);
            holder.userPhoto = (UserPhotoView) convertView.findViewById(ViewResIds.gridUserPhoto);
            if (!showPhotos) holder.userPhoto.setVisibility(View.GONE);
            holder.likeCount = (TextView) convertView.findViewById(ViewResIds.likeCount);
            holder.viewCount = (TextView) convertView.findViewById(ViewResIds.viewCount);
            convertView.setTag(holder);
        } else
            holder = (BookGridViewHolder) convertView.getTag();

        // getView assumes books is non-null; with a null list getCount is 0 and no cell is
        // requested.
        Book book = books.get(position);
        BookCounter counter = book.getCounter();
        if (counter != null) {
            // Counts above 99 are capped in the text: 100 shows 99+, while 99 shows 99.
            String views = counter.getCommentCount() > 99 ? "99+" : (counter.getCommentCount() + "");
            holder.viewCount.setText(views);
            String likes = counter.getLikeCount() > 99 ? "99+" : (counter.getLikeCount() + "");
            holder.likeCount.setText(likes);
        } else {
            holder.viewCount.setText("0");
            holder.likeCount.setText("0");
        }

        String thumbUrl = book.getShareImageUrl();
        // The cover is set on each bind, so a recycled cell never keeps the previous book's image
        // when the URL is empty.
        if (imageLoader != null && !TextUtils.isEmpty(thumbUrl))
            imageLoader.display(thumbUrl, holder.coverView);
        else
            holder.coverView.setImageDrawable(placeholder);

        if (showPhotos)
            holder.userPhoto.setUser(book.getUser());

        if (showLikes) {
            holder.likeIcon.setVisibility(View.VISIBLE);
            holder.likeCount.setVisibility(View.VISIBLE);
        } else {
            holder.likeIcon.setVisibility(View.GONE);
            holder.likeCount.setVisibility(View.GONE);
        }

        if (showViews) {
            holder.viewIcon.setVisibility(View.VISIBLE);
            holder.viewCount.setVisibility(View.VISIBLE);
        } else {
            holder.viewIcon.setVisibility(View.GONE);
            holder.viewCount.setVisibility(View.GONE);
        }
        return convertView;
    }
}
