/*
 * Names the cut-out screens' colour resources; tab text has one colour for each state, active and
 * normal.
 */
package com.galnovio.wonderfiegraph;

/**
 * Colours of the cut-out screens.
 */
public final class GraphColors {
	public static final int guideDescription = R.color.graph_guide_description;
	public static final int tabTextActive = R.color.graph_tab_text_active;
	public static final int tabTextNormal = R.color.graph_tab_text_normal;
}
