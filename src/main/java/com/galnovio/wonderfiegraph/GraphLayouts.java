package com.galnovio.wonderfiegraph;

/**
 * Layouts of the cut-out screens.
 */
public final class GraphLayouts {
	public static final int grabcutActivity = R.layout.graph_grabcut_activity;
	public static final int grabcutActionBar = R.layout.graph_grabcut_actionbar;
}
