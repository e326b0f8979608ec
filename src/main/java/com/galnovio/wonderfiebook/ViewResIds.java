/*
 * Names the view ids used by the book module's layouts and menus. Each field holds the value of
 * the generated R.id constant, under comments that say which LayoutResIds or MenuResIds entries
 * the ids belong to. Code reaches views through these names, so renaming an id in XML means
 * changing its right-hand side here, while renaming a field only touches Java callers. R ids are
 * global to the app, so one XML id used in several layouts still gives a single value here.
 */
package com.galnovio.wonderfiebook;

/**
 * book 模块的 view id, as names of the generated R.
 */
public final class ViewResIds {

	// LayoutResIds.bookAppwidget
	public static final int albumFlipper = R.id.book_appwidget_flipper;
	/**
	 * Every app widget id shares the book_appwidget_ prefix, which keeps it apart from unprefixed
	 * reader ids such as back_button below.
	 */
	public static final int emptyView = R.id.book_appwidget_empty;
	public static final int nextButton = R.id.book_appwidget_next;
	public static final int priorButton = R.id.book_appwidget_prior;
	public static final int mainButton = R.id.book_appwidget_main;
	public static final int settingsButton = R.id.book_appwidget_settings;

	// LayoutResIds.bookAppwidgetItem
	public static final int pageImage = R.id.book_appwidget_page;


	// book reader (LayoutResIds.activity_book, book_bottom, book_comment, dialog_edit_title, book_menu_item)
	public static final int back_button = R.id.back_button;
	/**
	 * Reader ids have no module prefix and keep the same name on both sides. Because R ids are
	 * global, any other layout that reuses a name such as progress_bar or title_edit gets the very
	 * same int.
	 */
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
	/**
	 * The grouping comment ties these four book_list_ ids to both bookListItem and
	 * book_comment_item, so the same fields address views in either layout.
	 */
	public static final int listTitle = R.id.book_list_title;
	public static final int listName = R.id.book_list_name;
	public static final int listDate = R.id.book_list_date;


	// LayoutResIds.appwidgetSetting
	public static final int albumSelectButton = R.id.appwidget_album_select;
	/**
	 * Each select button is paired with a selected mark, for the album, the tag and all albums:
	 * three pairs in all.
	 */
	public static final int albumSelectedMark = R.id.appwidget_album_selected;
	public static final int tagSelectButton = R.id.appwidget_tag_select;
	public static final int tagSelectedMark = R.id.appwidget_tag_selected;
	public static final int allAlbumsButton = R.id.appwidget_all_albums;
	public static final int allAlbumsSelectedMark = R.id.appwidget_all_albums_selected;

	// explore, follow feed, likes, user profile (LayoutResIds.fragmentActivity, exploreLoading,
	// exploreContent, exploreTab, fragmentBookGrid, book_follow_fragment, bookGridItem,
	// user_book_list, bp_act_fragment, bp_act_user_main, bookLikeList, bp_act_grid_swipelist)
	public static final int contentFrame = R.id.contentFrame;
	/**
	 * The refresh-layout fields swipeRefreshLayout, refreshLayout, grid_refresh_layout,
	 * empty_refresh_layout, gridRefreshLayout and swipe_refresh_layout are six separate R ids, so
	 * use the one the inflated layout actually holds.
	 */
	public static final int swipeRefreshLayout = R.id.explore_swipe_refresh;
	public static final int emptyText = R.id.explore_empty_text;
	public static final int tabStrip = R.id.explore_tab_strip;
	public static final int viewPager = R.id.explore_view_pager;
	public static final int itemText = R.id.explore_item_text;
	public static final int tabMark = R.id.explore_tab_mark;
	public static final int refreshLayout = R.id.explore_refresh_layout;
	/**
	 * gridView, follow_grid_view, grid_view and grid likewise name four distinct ids:
	 * explore_grid_view, follow_grid_view, grid_view and user_like_grid.
	 */
	public static final int gridView = R.id.explore_grid_view;
	public static final int grid_refresh_layout = R.id.grid_refresh_layout;
	public static final int empty_refresh_layout = R.id.empty_refresh_layout;
	public static final int follow_grid_view = R.id.follow_grid_view;
	public static final int grid_view = R.id.grid_view;
	public static final int bookCover = R.id.grid_book_cover;
	public static final int likeIcon = R.id.grid_like_icon;
	public static final int viewIcon = R.id.grid_view_icon;
	public static final int gridUserPhoto = R.id.grid_user_photo;
	public static final int likeCount = R.id.grid_like_count;
	public static final int viewCount = R.id.grid_view_count;
	/**
	 * photo resolves to R.id.user_photo, the same value as user_photo in the shelf group further
	 * down, so either field finds the same view.
	 */
	public static final int photo = R.id.user_photo;
	public static final int user_title = R.id.user_title;
	public static final int follow = R.id.user_follow;
	public static final int chat = R.id.user_chat;
	public static final int user_following = R.id.user_following;
	public static final int user_works = R.id.user_works;
	public static final int user_likes = R.id.user_likes;
	public static final int user_follower = R.id.user_follower;
	public static final int user_menu_loved = R.id.user_menu_loved;
	public static final int user_following_view = R.id.user_following_view;
	public static final int user_follower_view = R.id.user_follower_view;
	public static final int frag_content = R.id.user_frag_content;
	/**
	 * These three carry like_ or user_like_ prefixes on the R side, even though the field names
	 * leave the prefix out.
	 */
	public static final int gridRefreshLayout = R.id.like_grid_refresh_layout;
	public static final int swipe_refresh_layout = R.id.user_like_swipe_refresh_layout;
	public static final int grid = R.id.user_like_grid;
	// LayoutResIds.bookExploreDetail (with the reader's ids above), dropDownItem
	public static final int coverImage = R.id.explore_cover_image;
	/**
	 * Per the group comment above, the explore detail layout also uses the reader's unprefixed
	 * ids, so renaming one of those in XML affects both screens.
	 */
	public static final int loadingView = R.id.explore_loading_view;
	public static final int itemImage = R.id.explore_item_image;
	// LayoutResIds.bookExploreAcDetail, MenuResIds.bookExploreAcDetail
	public static final int actionButton = R.id.explore_action_button;
	/**
	 * The group comment pairs this with MenuResIds.bookExploreAcDetail, so it marks a menu item;
	 * menu item ids live in the same R.id space as view ids.
	 */
	public static final int menuSetCover = R.id.explore_menu_set_cover;

	// shelf
	public static final int list_view = R.id.list_view;
	/**
	 * Shelf ids are unprefixed, like the reader's, and keep the same name on both sides.
	 */
	public static final int tv_tag_name = R.id.tv_tag_name;
	public static final int iv_tag_selected = R.id.iv_tag_selected;
	public static final int fragment_container = R.id.fragment_container;
	public static final int layout_msg = R.id.layout_msg;
	public static final int layout_login = R.id.layout_login;
	public static final int btn_login = R.id.btn_login;
	public static final int layout_select_bar = R.id.layout_select_bar;
	public static final int btn_share_public = R.id.btn_share_public;
	public static final int btn_share_private = R.id.btn_share_private;
	public static final int btn_tag = R.id.btn_tag;
	public static final int btn_delete = R.id.btn_delete;
	/**
	 * book_grid_view is yet another grid id, separate from gridView, grid_view and
	 * follow_grid_view in the explore group.
	 */
	public static final int book_grid_view = R.id.book_grid_view;
	public static final int ll_container = R.id.ll_container;
	public static final int iv_cover = R.id.iv_cover;
	public static final int iv_status = R.id.iv_status;
	public static final int iv_action = R.id.iv_action;
	public static final int cb_select = R.id.cb_select;
	public static final int tv_title = R.id.tv_title;
	public static final int selected_count = R.id.selected_count;
	public static final int selected_scroll = R.id.selected_scroll;
	public static final int selected_container = R.id.selected_container;
	/**
	 * book_cover, bookCover (R.id.grid_book_cover), iv_cover and iv_book_cover are four different
	 * ids, so each finds a different view.
	 */
	public static final int book_cover = R.id.book_cover;
	public static final int book_remove = R.id.book_remove;
	public static final int btn_add_tag = R.id.btn_add_tag;
	public static final int iv_selected = R.id.iv_selected;
	public static final int iv_edit = R.id.iv_edit;
	/**
	 * The same R.id.user_photo value as photo in the explore group.
	 */
	public static final int user_photo = R.id.user_photo;
	public static final int tv_type = R.id.tv_type;
	public static final int tv_book_title = R.id.tv_book_title;
	public static final int tv_content = R.id.tv_content;
	public static final int tv_time = R.id.tv_time;
	public static final int iv_book_cover = R.id.iv_book_cover;
	/**
	 * These three are menu item ids. MenuResIds comments tie its menus to the Done, public sharing
	 * and tag edit actions.
	 */
	public static final int menu_done = R.id.menu_done;
	public static final int menu_share_public = R.id.menu_share_public;
	public static final int menu_edit = R.id.menu_edit;
	/**
	 * Its R name is wf_book_abuse_other_reason_radio_btn; search by that name to find it in XML.
	 */
	public static final int abuse_reason_other = R.id.wf_book_abuse_other_reason_radio_btn;

	// magazine making (FreeCombMag*, PageEditFragment, MagEditFragment, adapters)
	public static final int article_align = R.id.mag_article_align;
	/**
	 * Magazine-making fields keep their names and gain a mag_ prefix on the R side. CamelCase
	 * fields such as editArea, prevButton and templateList map to snake_case ids, for example
	 * mag_edit_area.
	 */
	public static final int article_align_button = R.id.mag_article_align_button;
	public static final int article_panel = R.id.mag_article_panel;
	public static final int article_size = R.id.mag_article_size;
	public static final int article_size_button = R.id.mag_article_size_button;
	public static final int bottom_image = R.id.mag_bottom_image;
	public static final int color_list = R.id.mag_color_list;
	public static final int confirm_selected = R.id.mag_confirm_selected;
	public static final int drawer_layout = R.id.mag_drawer_layout;
	public static final int editArea = R.id.mag_edit_area;
	public static final int editBar = R.id.mag_edit_bar;
	public static final int edit_content = R.id.mag_edit_content;
	public static final int edit_done = R.id.mag_edit_done;
	public static final int edit_panel = R.id.mag_edit_panel;
	public static final int edit_text = R.id.mag_edit_text;
	public static final int effectCheck = R.id.mag_effect_check;
	public static final int effectThumb = R.id.mag_effect_thumb;
	public static final int font_list = R.id.mag_font_list;
	public static final int iv_image = R.id.mag_iv_image;
	public static final int keyboard_switch = R.id.mag_keyboard_switch;
	public static final int layer_background_container = R.id.mag_layer_background_container;
	public static final int layer_container = R.id.mag_layer_container;
	public static final int media_fragment = R.id.mag_media_fragment;
	public static final int multi_touch_view = R.id.mag_multi_touch_view;
	public static final int news_list = R.id.mag_news_list;
	public static final int page_layout = R.id.mag_page_layout;
	public static final int page_snapshot = R.id.mag_page_snapshot;
	public static final int photo_layout = R.id.mag_photo_layout;
	public static final int pic_container = R.id.mag_pic_container;
	public static final int pic_slots = R.id.mag_pic_slots;
	public static final int prevButton = R.id.mag_prev_button;
	public static final int previewContainer = R.id.mag_preview_container;
	public static final int scroll_view = R.id.mag_scroll_view;
	public static final int selected_images = R.id.mag_selected_images;
	public static final int templateList = R.id.mag_template_list;
	public static final int text_background_container = R.id.mag_text_background_container;
	public static final int text_container = R.id.mag_text_container;
	public static final int thumb_img = R.id.mag_thumb_img;
	public static final int thumb_remove = R.id.mag_thumb_remove;
	public static final int toggleButton = R.id.mag_toggle_button;
	public static final int top_image = R.id.mag_top_image;
	public static final int zoom_list = R.id.mag_zoom_list;
	public static final int zoom_panel = R.id.mag_zoom_panel;

}
