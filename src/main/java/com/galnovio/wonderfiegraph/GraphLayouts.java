/*
 * Names the cut-out screens' layout resources, read from the generated R; the grab-cut action bar
 * is a layout of its own.
 */
package com.galnovio.wonderfiegraph;

/**
 * Layouts of the cut-out screens.
 */
public final class GraphLayouts {
	public static final int grabcutActivity = R.layout.graph_grabcut_activity;
	public static final int grabcutActionBar = R.layout.graph_grabcut_actionbar;
	public static final int photocutActivity = R.layout.graph_photocut_activity;
	public static final int fragment_graph = R.layout.graph_fragment_graph;
}
