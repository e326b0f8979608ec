package com.galnovio.wonderfiesource;

/**
 * Layouts of the source screens.
 */
public final class Layouts {
	public static final int starList = R.layout.source_star_list;
}
