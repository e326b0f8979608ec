/*
 * Builds one pager page per entry of rows, each a FrameLayout that places its cells in a grid by
 * absolute margins. A null entry becomes the delete icon, an empty string becomes a blank spacer,
 * and any other string becomes a centred, clickable TextView. Built pages are kept in pageCache by
 * position: instantiateItem reuses a cached page, and destroyItem only detaches it.
 * isViewFromObject can compare by identity because the page view itself is returned as the key.
 */
package com.galnovio.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.log.Logger;

import java.util.List;

final class EmojiPagerAdapter extends PagerAdapter {
	final List rows;
	final Context context;
	final int paddingLeft;
	final int paddingTop;
	final int cellWidth;
	final int cellHeight;
	final int columnCount;
	final int textSize;
	final EmojiListener listener;
	final int deleteIconPadding;
	/**
	 * Built pages keyed by position; entries are never removed, so each position is built once and
	 * reused while the adapter lives.
	 */
	SparseArray<FrameLayout> pageCache;

	EmojiPagerAdapter(List rows, Context context, int paddingLeft, int paddingTop, int cellWidth, int cellHeight, int columnCount, int textSize, EmojiListener listener, int deleteIconPadding) {
		pageCache = new SparseArray<FrameLayout>();
		this.rows = rows;
		this.context = context;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.columnCount = columnCount;
		this.textSize = textSize;
		this.listener = listener;
		this.deleteIconPadding = deleteIconPadding;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the page but keeps it in pageCache, so instantiateItem can re-add it without
		// rebuilding.
		container.removeView(pageCache.get(position));
	}

	@Override
	public final int getCount() {
		return rows.size();
	}

	@Override public final Object instantiateItem(ViewGroup container, int position) {
		String item;
		List<String> rowItem;
		// A cached page is reused as it is, so rows.get(position) is read only on the first visit
		// to a position.
		FrameLayout lay = pageCache.get(position);
		if (lay == null) {
			lay = new FrameLayout(context);
			// Left padding centres the grid horizontally and top padding is the panel's vertical
			// padding; the cells sit inside this padding.
			lay.setPadding(paddingLeft, paddingTop, 0, 0);
			rowItem = (List<String>)rows.get(position);
			for (int i = 0, len = rowItem.size(); i < len; i++) {
				item = rowItem.get(i);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cellWidth, cellHeight);
				// Row-major grid: with columnCount 7 and cellWidth 144, item 9 sits at column 9 %
				// 7 = 2 and row 9 / 7 = 1, so its left margin is 288 and its top margin is one
				// cellHeight.
				layoutParams.setMargins(cellWidth * (i % columnCount), cellHeight * (i / columnCount), 0, 0);
				Logger.d(getClass(), layoutParams.topMargin + ":" + layoutParams.leftMargin);
				View v;
				if (item != null) {
					// An empty string is an invisible spacer that holds its grid slot but has no
					// click handler.
					if ("".equals(item)) {
						v = new View(context);
					}
					else {
						TextView text = new TextView(context);
						text.setText(item);
						// textSize is already in pixels, so COMPLEX_UNIT_PX keeps it from being
						// scaled again.
						text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
						text.setGravity(Gravity.CENTER);
						text.setOnClickListener(new EmojiClickListener(this, item));
						text.setOnLongClickListener(new EmojiLongClickListener(this, item));
						EmojiTextStyler.applyStyle(text);
						v = text;
					}
				}
				else {
					// A null item marks the delete cell.
					ImageView img = new ImageView(context);
					v = img;
					img.setImageResource(R.drawable.emoji_del);
					img.setOnClickListener(new DeleteClickListener(this));
					// The horizontal padding shrinks the icon toward the emoji size inside its
					// cell.
					img.setPadding(deleteIconPadding, 0, deleteIconPadding, 0);
				}
				lay.addView(v, layoutParams);
			}
			pageCache.put(position, lay);
		}
		// Each page fills the pager.
		container.addView(lay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return lay;
	}

	@Override public final boolean isViewFromObject(View view, Object object) {
		// The identity test holds because instantiateItem returns the page view itself as the key
		// object.
		return view == object;
	}
}
