/*
 * Gives the basic module's layout resources Java names. Each field holds the int id from the
 * generated R class, so callers inflate by these names rather than by R.
 */
package com.galnovio.wonderfiebasic;

/**
 * basic 模块的布局 id, as names of the generated R.
 */
public final class BasicLayouts {

	public static final int basic_dialog_action = R.layout.basic_dialog_action;
	public static final int basic_dialog_message = R.layout.basic_dialog_message;
	public static final int basic_dialog_guide = R.layout.basic_dialog_guide;
	public static final int basic_dialog_open_app = R.layout.basic_dialog_open_app;
	public static final int fragment_base = R.layout.fragment_base;
	public static final int fragment_base_custom_title = R.layout.fragment_base_custom_title;
	public static final int fragment_web = R.layout.fragment_web;
	/**
	 * The field name differs from the file name, so search res/layout for basic_load_more_footer
	 * when editing this footer.
	 */
	public static final int loadMoreFooter = R.layout.basic_load_more_footer;

}
