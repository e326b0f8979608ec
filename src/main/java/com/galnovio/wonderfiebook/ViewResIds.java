package com.galnovio.wonderfiebook;

/**
 * book 模块的 view id, as names of the generated R.
 */
public final class ViewResIds {

	// LayoutResIds.bookAppwidget
	public static final int albumFlipper = R.id.book_appwidget_flipper;
	public static final int emptyView = R.id.book_appwidget_empty;
	public static final int nextButton = R.id.book_appwidget_next;
	public static final int priorButton = R.id.book_appwidget_prior;
	public static final int mainButton = R.id.book_appwidget_main;
	public static final int settingsButton = R.id.book_appwidget_settings;

	// LayoutResIds.bookAppwidgetItem
	public static final int pageImage = R.id.book_appwidget_page;

}
