/*
 * Maps the book module's layout resources to Java names, grouped by screen: the app widget, the
 * reader, explore and user pages, the shelf and magazine making. Each field holds the id from the
 * generated R class, so inflating code uses these fields, and a renamed layout file only needs its
 * right-hand side changed here. The left-hand names follow no single style, and several differ
 * from their file names.
 */
package com.galnovio.wonderfiebook;

/**
 * book 模块的 layout id, as names of the generated R.
 */
public final class LayoutResIds {

	// appwidget
	public static final int bookAppwidget = R.layout.book_appwidget;
	/**
	 * Its one view id, ViewResIds.pageImage, is listed under the LayoutResIds.bookAppwidgetItem
	 * heading there.
	 */
	public static final int bookAppwidgetItem = R.layout.book_appwidget_item;
	public static final int appwidgetSetting = R.layout.book_appwidget_setting;


	// book reader
	public static final int activity_book = R.layout.activity_book;
	/**
	 * Reader layouts. Their views are listed in ViewResIds under the book reader heading, which
	 * LayoutResIds.bookExploreDetail shares as well.
	 */
	public static final int book_bottom = R.layout.book_bottom;
	public static final int book_comment = R.layout.book_comment;
	public static final int book_comment_item = R.layout.book_comment_item;
	public static final int book_menu_item = R.layout.book_menu_item;
	public static final int dialog_edit_title = R.layout.dialog_edit_title;
	public static final int bookListItem = R.layout.book_list_item;

	// explore, follow feed, likes, user profile
	public static final int fragmentActivity = R.layout.book_explore_frame;
	/**
	 * Left-hand names in this group often differ from the file names: fragmentActivity points to
	 * book_explore_frame, and bp_act_fragment to book_fragment_frame. When tracing a layout,
	 * search by the R name.
	 */
	public static final int exploreLoading = R.layout.book_explore_loading;
	public static final int exploreContent = R.layout.book_explore_content;
	public static final int exploreTab = R.layout.book_explore_tab;
	public static final int fragmentBookGrid = R.layout.book_explore_grid;
	public static final int book_follow_fragment = R.layout.book_follow_fragment;
	public static final int bookGridItem = R.layout.book_explore_grid_item;
	public static final int user_book_list = R.layout.book_user_book_list;
	public static final int bp_act_fragment = R.layout.book_fragment_frame;
	public static final int bp_act_user_main = R.layout.book_user_main;
	public static final int bookLikeList = R.layout.book_like_list;
	public static final int bp_act_grid_swipelist = R.layout.book_grid_swipelist;
	public static final int bookExploreDetail = R.layout.book_explore_detail;
	public static final int dropDownItem = R.layout.book_drop_down_item;
	public static final int bookExploreAcDetail = R.layout.book_explore_ac_detail;
	// shelf
	public static final int activity_book_tag_select = R.layout.activity_book_tag_select;
	/**
	 * Shelf fields keep their file names one to one, unlike those in the explore group.
	 */
	public static final int book_tag_select_item = R.layout.book_tag_select_item;
	public static final int fragment_my_book = R.layout.fragment_my_book;
	public static final int my_book_list_fragment = R.layout.my_book_list_fragment;
	public static final int book_grid_item = R.layout.book_grid_item;
	public static final int book_grid_empty_item = R.layout.book_grid_empty_item;
	public static final int activity_book_select = R.layout.activity_book_select;
	public static final int activity_book_single_select = R.layout.activity_book_single_select;
	public static final int activity_book_select_for_home = R.layout.activity_book_select_for_home;
	public static final int item_selected_book = R.layout.item_selected_book;
	public static final int activity_book_tag = R.layout.activity_book_tag;
	public static final int book_tag_item = R.layout.book_tag_item;
	public static final int activity_book_msg_list = R.layout.activity_book_msg_list;
	public static final int book_message_item = R.layout.book_message_item;
	// magazine making
	public static final int bp_act_free_mag_main = R.layout.bp_act_free_mag_main;
	public static final int bp_act_freecombmag_select_image = R.layout.bp_act_freecombmag_select_image;
	public static final int bp_ui_selected_thumb = R.layout.bp_ui_selected_thumb;
	public static final int book_image_grid_item = R.layout.book_image_grid_item;
	/**
	 * effectItem, pageEdit and popup_menu_item point to files that carry a book_ prefix; the other
	 * fields here keep their file names as they are.
	 */
	public static final int effectItem = R.layout.book_effect_item;
	public static final int fragment_mag_edit = R.layout.fragment_mag_edit;
	public static final int pageEdit = R.layout.book_page_edit;
	public static final int popup_menu_item = R.layout.book_popup_menu_item;

}
