package com.galnovio.wonderfiesource;

/**
 * View and menu item ids of the source module's star screens, as names of the generated R.
 */
public final class Ids {

	public static final int container = R.id.star_container;
	public static final int starImage = R.id.star_image;
	public static final int progress = R.id.star_progress;
	public static final int originButton = R.id.star_origin_button;
	public static final int menuSave = R.id.star_menu_save;
}
