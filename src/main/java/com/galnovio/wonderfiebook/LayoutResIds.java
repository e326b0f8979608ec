package com.galnovio.wonderfiebook;

/**
 * book 模块的 layout id, as names of the generated R.
 */
public final class LayoutResIds {

	// appwidget
	public static final int bookAppwidget = R.layout.book_appwidget;
	public static final int bookAppwidgetItem = R.layout.book_appwidget_item;

}
