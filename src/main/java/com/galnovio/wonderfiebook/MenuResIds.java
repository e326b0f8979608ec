package com.galnovio.wonderfiebook;

/**
 * book 模块的菜单 id, as names of the generated R.
 */
public final class MenuResIds {

	// BookExploreACDetailActivity
	public static final int bookExploreAcDetail = R.menu.book_explore_ac_detail;
	// pickers: Done, and public/private for sharing
	public static final int done = R.menu.book_done;
	public static final int share = R.menu.book_share;
	// tags: edit
	public static final int edit = R.menu.book_tag_edit;
}
