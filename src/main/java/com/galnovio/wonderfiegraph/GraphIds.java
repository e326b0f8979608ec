/*
 * Names the view ids of the cut-out screens as int constants read from the generated R. Each R.id
 * name must exist in the resources this package generates, or the class does not compile.
 */
package com.galnovio.wonderfiegraph;

/**
 * View ids of the cut-out screens.
 */
public final class GraphIds {
	/**
	 * The ids from here to tipButton all carry the graph_ prefix, which keeps them apart from ids
	 * of the same name in other modules.
	 */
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
	/**
	 * This tipButton shares its name with ViewIds.tipButton, but it names a different resource,
	 * graph_tip_button, so the two are not interchangeable.
	 */
	public static final int tipButton = R.id.graph_tip_button;

	/** Portrait hub (PhotoCutActivity, GraphFragment). The title icon and title are the base title bar's. */
	public static final int photocutContainer = R.id.graph_photocut_container;
	public static final int layout_background = R.id.graph_layout_background;
	public static final int iv_background = R.id.graph_iv_background;
	public static final int layout_camera = R.id.graph_layout_camera;
	public static final int layout_gallery = R.id.graph_layout_gallery;
	public static final int layout_star = R.id.graph_layout_star;
	public static final int slide_view = R.id.graph_slide_view;
	public static final int layout_history = R.id.graph_layout_history;
	public static final int grid_history = R.id.graph_grid_history;
	/**
	 * These two ids have no graph_ prefix, so an id of the same name declared in any other
	 * module's layout resolves to the same value.
	 */
	public static final int iv_title_icon = R.id.iv_title_left_icon;
	public static final int tv_title = R.id.tv_title;
}
