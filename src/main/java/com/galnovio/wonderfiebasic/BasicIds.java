package com.galnovio.wonderfiebasic;

/**
 * basic 模块的资源 id
 * 
 */
public final class BasicIds {
	
	/**
	 * This is a fixed resource id; it holds only while it matches the built resources.
	 */
	public static final int basicTitleId = 2131361816;
	
	/**
	 * View ids of the base fragment's title and selection bars, as names of the generated R.
	 */
	public static final int layout_header = R.id.layout_header;
	public static final int layout_title_left = R.id.layout_title_left;
	public static final int iv_title_left_icon = R.id.iv_title_left_icon;
	public static final int view_title_left_divider = R.id.view_title_left_divider;
	public static final int tv_title = R.id.tv_title;
	public static final int layout_title_actions = R.id.layout_title_actions;
	public static final int layout_selection_bar = R.id.layout_selection_bar;
	public static final int layout_selection_actions = R.id.layout_selection_actions;
	public static final int btn_selection_back = R.id.btn_selection_back;

	/**
	 * View ids of the web fragment, as names of the generated R.
	 */
	public static final int web_view = R.id.web_view;
	public static final int progress_bar = R.id.progress_bar;
	public static final int layout_no_network = R.id.layout_no_network;
	
}
