package com.galnovio.wonderfiebook;

/**
 * book 模块的动画 id, as names of the generated R.
 */
public final class AnimationResIds {

	// BookActivity: article detail in and out, the bottom panel
	public static final int article_enter = R.anim.book_article_enter;
	public static final int article_exit = R.anim.book_article_exit;
	public static final int panel_enter = R.anim.book_panel_enter;
	public static final int panel_exit = R.anim.book_panel_exit;

	// BookBottomFragment: the comment panel and the like icon
	public static final int panel_show = R.anim.book_panel_show;
	public static final int panel_hide = R.anim.book_panel_hide;
	public static final int like_click = R.anim.book_like_click;


	// magazine making
	public static final int blink = R.anim.book_mag_blink;
	public static final int panel_in = R.anim.book_mag_panel_in;
	public static final int editBarIn = R.anim.book_mag_edit_bar_in;
	public static final int image_hide = R.anim.book_mag_image_hide;
	public static final int image_hide_alt = R.anim.book_mag_image_hide_alt;
	public static final int page_show = R.anim.book_mag_page_show;
	public static final int page_show_alt = R.anim.book_mag_page_show_alt;

}
