/*
 * Backs a three-column book grid whose cells show a cover, title, cloud-status icon and, depending
 * on displayMode, a mark icon or a check box. The displayedBooks list is shared with
 * BookCheckListener: in mode 2 it holds the checked books, and in mode 3 a book in it seeds the
 * single selectedPosition. Callers fill or reset it through showAllBooks, addSelectedBook,
 * filterBooksByIds and clearSelection, and the grid must be redrawn for getView to read the
 * change. A trailing extra cell, or any null entry, is drawn as a blank cell sized like the real
 * ones.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.List;

public final class BookGridAdapter2 extends BaseAdapter {
	private List<MyBook> books;
	/**
	 * Read by getView and changed by BookCheckListener; several methods create it lazily, so it
	 * may be null until one of them runs.
	 */
	List<MyBook> displayedBooks;

	int displayMode = 0;// 0: default, 1: show mark icon, 2: multi-select, 3: single select
	private Context context;
	private LayoutInflater inflater;
	private int itemWidth;
	private int itemHeight;
	private ImageDisplayer coverLoader;
	private ImageDisplayer altCoverLoader;
	/**
	 * -1 means nothing is selected in single-select mode; BookCheckListener and getView keep it in
	 * step with selectedCheckBox.
	 */
	int selectedPosition = -1;
	private boolean loaded = false;
	private boolean showExtraItem = false;
	MessageCallback listener;
	CheckBox selectedCheckBox;

	public BookGridAdapter2(Context context, List<MyBook> books) {
		this.context = context;
		this.books = books;
		this.inflater = LayoutInflater.from(context);
		int w = DensityUtil.dp2px(context,15f);
		// Context must be an Activity or this cast throws. The width left after six 15dp margins
		// and three 1dp gaps is split over three columns; at density 3 on a 1080px screen, 1080 -
		// 270 - 9 = 801, so itemWidth is 267.
		itemWidth = DeviceUtils.getScreenWidth((Activity) context) - w * 6 - DensityUtil.dp2px(context,1f) * 3;
		itemWidth = itemWidth / 3;
		// Covers keep a 640:960 ratio, so a 267px width gives a height of 400 (400.5 truncated).
		itemHeight = (int) (itemWidth * 960 / 640f);
		Drawable loading = new ColorDrawable(Color.parseColor("#e7e7e7"));
		this.coverLoader = new ImageDisplayer(BookDao.getRootPath(), loading, (byte) 0);
		this.altCoverLoader = new ImageDisplayer(BookDao.getBookDirPath(1), loading, (byte) 0);
	}

	public final void showAllBooks() {
		if (displayedBooks == null) {
			displayedBooks = new ArrayList<MyBook>();
		}
		displayedBooks.clear();
		displayedBooks.addAll(books);
	}

	public final void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	/**
	 * Adds the adapter's own instance whose seq matches, so the list holds the object getView
	 * later looks up; only the first match is added, and a repeat call adds it again.
	 */
	public final void addSelectedBook(MyBook book) {
		if (books == null) {
			return;
		}
		int len = books.size();
		for (int i = 0; i < len; i++) {
			MyBook b = books.get(i);
			if(b==null) {
				continue;
			}
			if (book.getSeq() == b.getSeq()) {
				getSelectedBooks().add(b);
				break;
			}
		}
	}

	public final void setListener(MessageCallback listener) {
		this.listener = listener;
	}

	public final void filterBooksByIds(List<Integer> ids) {
		// A fresh list replaces the old one, so a list obtained earlier from getSelectedBooks
		// stops tracking the selection; null ids or books leave it empty. Ids [3, 7] over books
		// with seqs 1, 3, 5 keep only seq 3.
		displayedBooks = new ArrayList<MyBook>();

		if (ids != null && books != null) {
			int len = books.size();
			for (int i = 0; i < len; i++) {
				MyBook book = books.get(i);
				if (book!=null&&ids.contains(book.getSeq())) {
					displayedBooks.add(book);
				}
			}
		}
	}

	public final void setShowExtraItem(boolean showExtraItem) {
		this.showExtraItem = showExtraItem;
	}

	public final void clearSelection() {
		if (displayedBooks != null) {
			displayedBooks.clear();
		}
	}

	public final List<MyBook> getSelectedBooks() {
		if (displayedBooks == null) {
			displayedBooks = new ArrayList<MyBook>();
		}
		return displayedBooks;
	}

	@Override
	public final int getCount() {
		int l = 0;
		if (books != null) {
			l = books.size();
		}
		// The extra cell lies past the end of books, so getItem returns null for it; 5 books give
		// a count of 6 and position 5 is drawn blank.
		if (showExtraItem) {
			l = l + 1;
		}
		return l;
	}

	@Override
	public final Object getItem(final int position) {
		if (books != null && books.size() > position) {
			return books.get(position);
		}
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	@Override
	public final int getItemViewType(int position) {
		if (getItem(position) == null) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			BookViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(LayoutResIds.book_grid_item, parent,false);
				holder = new BookViewHolder(this);
				holder.container = (LinearLayout) convertView.findViewById(ViewResIds.ll_container);
				holder.cover = (ImageView) convertView.findViewById(ViewResIds.iv_cover);
				holder.cover.getLayoutParams().width = itemWidth;
				holder.cover.getLayoutParams().height = itemHeight;
				holder.title = (TextView) convertView.findViewById(ViewResIds.tv_title);
				holder.selectIcon = (ImageView) convertView.findViewById(ViewResIds.iv_action);
				holder.checkBox = (CheckBox) convertView.findViewById(ViewResIds.cb_select);
				holder.cloudIcon = (ImageView) convertView.findViewById(ViewResIds.iv_status);
				convertView.setTag(holder);
			} else {
				holder = (BookViewHolder) convertView.getTag();
			}

			if (position != 0) {
				loaded = true;
			}

			// Until a non-zero position has been bound, a position-0 cell is only filled while the
			// parent has no children yet; otherwise the view is returned without rebinding.
			if (!loaded && parent.getChildCount() != position) {

			} else {
				// 选择项目选择按钮
				if (displayMode != 1) {
					holder.selectIcon.setVisibility(View.GONE);
				} else {
					holder.selectIcon.setVisibility(View.VISIBLE);
				}

				final MyBook myBook = (MyBook) getItem(position);
				if (displayMode == 2 || displayMode == 3) {
					holder.checkBox.setVisibility(View.VISIBLE);
					if (displayMode == 2) {// 多选
						if (myBook != null &&displayedBooks!=null&& displayedBooks.contains(myBook)) {
							holder.checkBox.setChecked(true);
						} else {
							holder.checkBox.setChecked(false);
						}
					} else {// 单选操作
						holder.checkBox.setButtonDrawable(R.drawable.basic_checkbox_style_blank);
						if (displayedBooks!=null&&displayedBooks.contains(myBook)) {
							// Only the first bound book found in displayedBooks becomes the single
							// selection; later matches are ignored while selectedPosition is set.
							if (selectedPosition == -1) {
								selectedCheckBox = holder.checkBox;
								selectedPosition = position;
							}
						}
						if (selectedPosition == position) {
							holder.checkBox.setChecked(true);
						} else {
							holder.checkBox.setChecked(false);
						}
					}
				} else {
					holder.checkBox.setVisibility(View.GONE);
				}

				if (myBook == null) {
					holder.container.setVisibility(View.GONE);
					holder.container.setClickable(false);
				} else {
					holder.container.setVisibility(View.VISIBLE);

					Logger.debug(getClass(),position+",nbr:"+myBook.getNbr());
					if (!TextUtils.isEmpty(myBook.getNbr()) && !myBook.isDownloaded()) {
						holder.cover.setAlpha(0.5f);
					} else {
						holder.cover.setAlpha(1f);
					}

					// 云存储状态图标
					if (MemberManager.getInstance().isLoggedIn() && myBook.isSharePublicAllowed()) {
						holder.cloudIcon.setVisibility(View.VISIBLE);
						holder.cloudIcon.setImageResource(R.drawable.book_ic_list_status_cloud);
					} else {
						holder.cloudIcon.setVisibility(View.GONE);
					}

					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(myBook.getName());

					String cover = myBook.getFrontPic();
					if (TextUtils.isEmpty(cover)) {
						cover = myBook.getShareImageUrl();
					}
					if (myBook.getBookType() == 1) {
						altCoverLoader.displayQuietly(cover, holder.cover);
					} else {
						coverLoader.displayQuietly(cover, holder.cover);
					}
				}

				if (displayMode == 2 || displayMode == 3) {
					final CheckBox checkBox = holder.checkBox;
					// A new listener is attached on every bind so it captures this cell's current
					// book, position and check box after recycling.
					holder.container.setOnClickListener(new BookCheckListener(this,checkBox,myBook,position));
				} else {
					// Cells in modes 0 and 1 ignore taps; in modes 2 and 3 setting the listener
					// above makes the container clickable again.
					holder.container.setClickable(false);
				}
			}
		} else {// empty cell
			if (convertView == null) {
				convertView = inflater.inflate(LayoutResIds.book_grid_empty_item, parent, false);
				// The blank cell copies the first visible child's height so rows stay even; with
				// no child yet it estimates the cover height plus 29dp and DensityUtil's extra
				// height.
				View ref = parent.getChildAt(0);
				if (ref != null) {
					convertView.getLayoutParams().height = ref.getHeight();
				} else {
					convertView.getLayoutParams().height = itemHeight + DensityUtil.dp2px(context,29f) + DensityUtil.getExtraHeight(context);
				}
			}
		}
		return convertView;
	}



}
