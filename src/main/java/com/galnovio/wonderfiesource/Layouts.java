package com.galnovio.wonderfiesource;

/**
 * Layouts of the source module's star screens, as names of the generated R.
 */
public final class Layouts {

	public static final int starList = R.layout.wf_source_star_list;
	public static final int starDetail = R.layout.wf_source_star_detail;
}
