/*
 * Fills a panel with a paged emoji grid sized to the space it has. The grid's columns come from
 * the parent's width and its rows from the panel's layout height; the panel is then cut down to
 * whole rows. The fixed emoji list is split into pages whose last cell is a delete cell, and the
 * final page is padded. The pages go to an EmojiPagerAdapter in a ViewPager, with a strip of bars
 * that PageIndicatorListener keeps in step with the selected page.
 */
package com.galnovio.emoji;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public final class EmojiPanel {
	/**
	 * Source emoji in display order; populate splits them across pages.
	 */
	private static final String[] emojiList = new String[] { "\uD83D\uDE04",
		"\uD83D\uDE0A", "\uD83D\uDE03", "\u263A", "\uD83D\uDE09",
		"\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1A", "\uD83D\uDE33",
		"\uD83D\uDE06", "\uD83D\uDE01", "\uD83D\uDE1C", "\uD83D\uDE1D",
		"\uD83D\uDE12", "\uD83D\uDE0F", "\uD83D\uDE13", "\uD83D\uDE14",
		"\uD83D\uDE1E", "\uD83D\uDE16", "\uD83D\uDE25", "\uD83D\uDE30",
		"\uD83D\uDE28", "\uD83D\uDE23", "\uD83D\uDE22", "\uD83D\uDE2D",
		"\uD83D\uDE02", "\uD83D\uDE32", "\uD83D\uDE31", "\uD83D\uDE20",
		"\uD83D\uDE21", "\uD83D\uDE2A", "\uD83D\uDE37", "\uD83D\uDC7F",
		"\uD83D\uDC7D", "\uD83D\uDC94", "\uD83D\uDC93", "\uD83D\uDC98",
		"\u2728", "\u2B50", "\uD83D\uDCA2", "\u2753", "\u2757", "\uD83D\uDCA4",
		"\uD83D\uDCA8", "\uD83D\uDCA6", "\uD83C\uDFB6", "\uD83C\uDFB5",
		"\uD83D\uDD25", "\uD83D\uDCA9", "\uD83D\uDC4D", "\uD83D\uDC4E",
		"\uD83D\uDC4C", "\uD83D\uDC4A", "\u270A", "\uD83D\uDC4B",
		"\uD83D\uDE4B", "\uD83D\uDC50", "\uD83D\uDC46", "\uD83D\uDC47",
		"\uD83D\uDC49", "\uD83D\uDC48", "\uD83D\uDE4C", "\uD83D\uDE4F",
		"\u261D", "\uD83D\uDC4F", "\uD83D\uDCAA", "\uD83D\uDC6B",
		"\uD83D\uDC83", "\uD83D\uDE46", "\uD83D\uDE45", "\uD83D\uDC81",
		"\uD83D\uDC86", "\uD83D\uDC87", "\uD83D\uDC85", "\uD83D\uDC91",
		"\uD83D\uDC8F", "\uD83D\uDC8B", "\uD83D\uDE47", "\uD83D\uDC80",
		"\uD83D\uDC7C", "\uD83D\uDC78", "\uD83D\uDC75", "\uD83D\uDC74" };

	/**
	 * Needs the panel to have a parent whose width is already laid out and a fixed layout height,
	 * or the grid gets no columns or rows and the method returns after clearing the panel.
	 */
	public static void populate(final FrameLayout emojiPanel, final EmojiListener listener) {
		// Clears earlier content so each call rebuilds the panel from scratch.
		emojiPanel.removeAllViews();
		final Context context = emojiPanel.getContext();
		// The width is taken from the parent, so it is zero before the parent has been laid out.
		final int width = ((ViewGroup)emojiPanel.getParent()).getWidth();
		final int height = emojiPanel.getLayoutParams().height;

		final int hPadding = DensityUtil.dip2px(context, 5);
		final int vPadding = DensityUtil.dip2px(context, 5);
		final int pageIndicatorHeight = DensityUtil.dip2px(context, 25);
		final int emojiHeight = DensityUtil.dip2px(context, 48);
		final int emojiWidth = DensityUtil.dip2px(context, 48);
		// With hPadding 15 and emojiWidth 144 px, a width of 1080 gives (1080 - 30) / 144 = 7
		// columns.
		int columns = (width - 2 * hPadding) / emojiWidth;
		// With a height of 600, vPadding 15, indicator 75 and cell 144, this gives (600 - 15 - 75)
		// / 144 = 3 rows, so maxEmoji is 21.
		int rows = (height - vPadding - pageIndicatorHeight) / emojiHeight;
		final int maxEmoji = columns * rows;

		// The paging loop divides by maxEmoji and needs at least one emoji cell besides the delete
		// cell, so grids this small stop here and the panel stays empty.
		if (maxEmoji <= 2) return;

		final int emojiSize = DensityUtil.dip2px(context, 28);
		// Centres the padded icon: a cell of 144 and an emoji size of 84 give 30 px on each side.
		int deleteHPadding = (emojiWidth - emojiSize) / 2;

		// 居中显示
		int hMargin = (width - columns * emojiWidth) / 2;

		// Shrinks the panel to whole rows: 15 + 75 + 3 * 144 = 522 in the example, dropping the
		// leftover space.
		emojiPanel.getLayoutParams().height = vPadding + pageIndicatorHeight + rows * emojiHeight;

		final ViewPager pager = new ViewPager(context);
		// The indicator added next sits on top of the pager at the bottom.
		emojiPanel.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));

		// page indicator
		LinearLayout pageIndicator = new LinearLayout(context);
		pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
		// The strip of page bars is 33 dp high and centred along the panel's bottom edge.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context,
			33), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		emojiPanel.addView(pageIndicator, lp);

		List<List<String>> emojiRows = new ArrayList<List<String>>();
		// offset counts the delete cells inserted so far, so i counts cells while i - offset
		// indexes emojiList.
		int offset = 0;
		List<String> row = null;
		for (int i = 0, len = emojiList.length; i < len; i++) {
			// add delete
			if (i % maxEmoji == maxEmoji - 1) {
				// The last cell of each page is the delete cell; len grows by one so that the loop
				// still reaches every emoji.
				row.add(null);
				len = len + 1;
				offset = offset + 1;
			}
			else {
				// A new page starts every maxEmoji cells. With maxEmoji 21, cells 0 to 19 take
				// emoji 0 to 19, cell 20 is delete, and cell 21 starts page two with emoji 20.
				if (i % maxEmoji == 0) {
					row = new ArrayList<String>();
					emojiRows.add(row);
				}
				row.add(emojiList[i - offset]);
			}
		}

		// fill last row
		if (emojiRows.size() > 0) {
			// Pads the final page to a full grid with blank spacers and puts a delete cell in its
			// last slot, so delete sits in the same place on every page; a page that is already
			// full is left alone.
			List<String> last = emojiRows.get(emojiRows.size() - 1);
			while (last.size() < maxEmoji) {
				if (last.size() == maxEmoji - 1)
					last.add(null);
				else
					last.add("");
			}
		}

		// The adapter gets the column count, cell sizes and centring margin so it places cells on
		// the grid computed here; emojiSize is used as the text size in pixels.
		pager.setAdapter(new EmojiPagerAdapter(emojiRows, context, hMargin, vPadding, emojiWidth,
			emojiHeight, columns, emojiSize, listener, deleteHPadding));

		int selectedColor = Color.parseColor("#cccccc");
		int unselectedColor = Color.parseColor("#eeeeee");
		int indicatorRadius = DensityUtil.dip2px(context, 2);
		int indicatorSize = DensityUtil.dip2px(context, 7);

		// indicatorRadius is used as each bar's height and as its side margins, so the bars are
		// indicatorSize wide and indicatorRadius tall.
		LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(indicatorSize,
				indicatorRadius);
		indicatorLp.setMargins(indicatorRadius, 0, indicatorRadius, 0);
		indicatorLp.gravity = Gravity.CENTER;

		int count = emojiRows.size();
		for (int i = 0; i < count; i++) {
			View indicator = new View(context);
			// The pager opens on page 0, so its bar starts in the selected colour.
			indicator.setBackgroundColor((i == 0 ? selectedColor : unselectedColor));
			pageIndicator.addView(indicator, indicatorLp);
		}

		// The listener matches bars to pages by child index, which holds because one bar was added
		// per page, in order.
		pager.setOnPageChangeListener(new PageIndicatorListener(pageIndicator, selectedColor,
			unselectedColor));

	}
}
