package com.galnovio.wonderfiegraph;

/**
 * Option menus of the photo screens.
 */
public final class MenuIds {
	public static final int edit = R.menu.graph_edit;
	public static final int menuSave = R.menu.graph_menu_save;

	public static final int crop = R.menu.graph_crop;
}
