package com.galnovio.wonderfiegraph;

/**
 * Animations of the edit screen's tool panel.
 */
public final class AnimIds {
	public static final int panelIn = R.anim.graph_panel_in;
	public static final int panelOut = R.anim.graph_panel_out;
}
