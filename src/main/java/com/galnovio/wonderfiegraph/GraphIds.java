package com.galnovio.wonderfiegraph;

/**
 * View ids of the cut-out screens.
 */
public final class GraphIds {
	public static final int grabcutView = R.id.graph_grabcut_view;
	public static final int mattingView = R.id.graph_matting_view;
	public static final int toolOptionsLayout = R.id.graph_tool_options;
	public static final int brushSeekBar = R.id.graph_brush_seekbar;
	public static final int penView = R.id.graph_pen_view;
	public static final int paintTab = R.id.graph_paint_tab;
	public static final int removeTab = R.id.graph_remove_tab;
	public static final int curveTab = R.id.graph_curve_tab;
	public static final int matteForegroundTab = R.id.graph_matte_foreground_tab;
	public static final int matteBackgroundTab = R.id.graph_matte_background_tab;
	public static final int backButton = R.id.graph_back_button;
	public static final int saveButton = R.id.graph_save_button;
	public static final int saveText = R.id.graph_save_text;
	public static final int undoButton = R.id.graph_undo_button;
	public static final int redoButton = R.id.graph_redo_button;
	public static final int tipButton = R.id.graph_tip_button;
}
