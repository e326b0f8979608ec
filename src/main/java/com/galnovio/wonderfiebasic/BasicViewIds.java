/*
 * Names the view ids of the basic module's dialogs. Each field copies the matching R.id value, so
 * findViewById calls can use these names.
 */
package com.galnovio.wonderfiebasic;

/**
 * basic 模块对话框的 view id, as names of the generated R.
 */
public final class BasicViewIds {

	/**
	 * Every R name here carries the basic_ prefix. Renaming a field touches only Java callers,
	 * while renaming an XML id means changing the right-hand side too.
	 */
	public static final int titleView = R.id.basic_title;
	public static final int contentLayout = R.id.basic_content_layout;
	public static final int contentView = R.id.basic_content;
	public static final int buttonBar = R.id.basic_button_bar;
	public static final int primaryButton = R.id.basic_primary_button;
	public static final int secondaryButton = R.id.basic_secondary_button;
	public static final int messageText = R.id.basic_message;
	public static final int rootView = R.id.basic_root;
	public static final int imageView = R.id.basic_image;
	public static final int indexView = R.id.basic_index;
	public static final int descView = R.id.basic_desc;
	public static final int openButton = R.id.basic_open_button;
	public static final int closeButton = R.id.basic_close_button;

}
