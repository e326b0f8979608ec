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


	// book reader (LayoutResIds.activity_book, book_bottom, book_comment, dialog_edit_title, book_menu_item)
	public static final int back_button = R.id.back_button;
	public static final int book_scroll = R.id.book_scroll;
	public static final int book_title = R.id.book_title;
	public static final int book_view = R.id.book_view;
	public static final int bottom_fragment = R.id.bottom_fragment;
	public static final int bottom_panel = R.id.bottom_panel;
	public static final int btn_send = R.id.btn_send;
	public static final int cancel_upload = R.id.cancel_upload;
	public static final int download_layout = R.id.download_layout;
	public static final int download_progress = R.id.download_progress;
	public static final int et_comment = R.id.et_comment;
	public static final int iv_emoji_switch = R.id.iv_emoji_switch;
	public static final int iv_like = R.id.iv_like;
	public static final int iv_user_photo = R.id.iv_user_photo;
	public static final int layout_comment_entry = R.id.layout_comment_entry;
	public static final int layout_comment_list = R.id.layout_comment_list;
	public static final int layout_comment_panel = R.id.layout_comment_panel;
	public static final int layout_emoji = R.id.layout_emoji;
	public static final int lv_comment = R.id.lv_comment;
	public static final int menu_button = R.id.menu_button;
	public static final int menu_icon = R.id.menu_icon;
	public static final int menu_name = R.id.menu_name;
	public static final int pb_comment_loading = R.id.pb_comment_loading;
	public static final int permission_checkbox = R.id.permission_checkbox;
	public static final int permission_layout = R.id.permission_layout;
	public static final int progress_bar = R.id.progress_bar;
	public static final int progress_layout = R.id.progress_layout;
	public static final int refresh_layout = R.id.refresh_layout;
	public static final int share_button = R.id.share_button;
	public static final int title_edit = R.id.title_edit;
	public static final int tv_comment_count = R.id.tv_comment_count;
	public static final int tv_create_time = R.id.tv_create_time;
	public static final int tv_follow = R.id.tv_follow;
	public static final int tv_like_count = R.id.tv_like_count;
	public static final int tv_user_name = R.id.tv_user_name;

	// LayoutResIds.bookListItem, book_comment_item
	public static final int listUserPhoto = R.id.book_list_user_photo;
	public static final int listTitle = R.id.book_list_title;
	public static final int listName = R.id.book_list_name;
	public static final int listDate = R.id.book_list_date;


	// LayoutResIds.appwidgetSetting
	public static final int albumSelectButton = R.id.appwidget_album_select;
	public static final int albumSelectedMark = R.id.appwidget_album_selected;
	public static final int tagSelectButton = R.id.appwidget_tag_select;
	public static final int tagSelectedMark = R.id.appwidget_tag_selected;
	public static final int allAlbumsButton = R.id.appwidget_all_albums;
	public static final int allAlbumsSelectedMark = R.id.appwidget_all_albums_selected;

}
