package com.galnovio.wonderfiebook;

/**
 * book 模块的 layout id, as names of the generated R.
 */
public final class LayoutResIds {

	// appwidget
	public static final int bookAppwidget = R.layout.book_appwidget;
	public static final int bookAppwidgetItem = R.layout.book_appwidget_item;
	public static final int appwidgetSetting = R.layout.book_appwidget_setting;


	// book reader
	public static final int activity_book = R.layout.activity_book;
	public static final int book_bottom = R.layout.book_bottom;
	public static final int book_comment = R.layout.book_comment;
	public static final int book_comment_item = R.layout.book_comment_item;
	public static final int book_menu_item = R.layout.book_menu_item;
	public static final int dialog_edit_title = R.layout.dialog_edit_title;
	public static final int bookListItem = R.layout.book_list_item;
}
