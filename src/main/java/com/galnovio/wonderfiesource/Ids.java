package com.galnovio.wonderfiesource;

/**
 * View ids of the source screens.
 */
public final class Ids {
	public static final int container = R.id.source_star_container;
}
