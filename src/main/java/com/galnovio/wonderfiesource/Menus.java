package com.galnovio.wonderfiesource;

/**
 * Menus of the source module's star screens, as names of the generated R.
 */
public final class Menus {

	public static final int starDetail = R.menu.wf_source_star_detail;
}
