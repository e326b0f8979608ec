/*
 * Names the photo editing screens' colour resources as int constants, each read from the generated
 * R when the class is first initialised.
 */
package com.galnovio.wonderfiegraph;

/**
 * Colours of the photo editing screens.
 */
public final class ColorIds {
	public static final int progressStroke = R.color.graph_edit_progress_stroke;
	public static final int progressBackground = R.color.graph_edit_progress_background;
	public static final int progressForeground = R.color.graph_edit_progress_foreground;
	public static final int toolLabelNormal = R.color.graph_edit_tool_label_normal;
	/**
	 * The tool label and the auto-level text each have a normal and an active colour, one for each
	 * state.
	 */
	public static final int toolLabelActive = R.color.graph_edit_tool_label_active;
	public static final int autoLevelTextNormal = R.color.graph_edit_auto_level_text_normal;
	public static final int autoLevelTextActive = R.color.graph_edit_auto_level_text_active;
	public static final int tipText = R.color.graph_tip_text;
}
